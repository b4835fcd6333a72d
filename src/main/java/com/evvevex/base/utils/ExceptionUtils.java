/*
 * Stores crash text on disk and reads it back. LogExceptionStack turns a throwable into its
 * stack-trace string, writeFile appends such text to a file, and readExceptionDate and getNewFile
 * pick the most recently modified files in a directory. readExceptionDate joins up to ten of the
 * newest files into one report with banner lines, and schedules each file it read for deletion at
 * VM exit. I/O errors are printed and swallowed, so callers get partial or empty results instead
 * of exceptions.
 */
package com.evvevex.base.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ExceptionUtils {
    /**
     * Captures the same text printStackTrace would print, including causes.
     */
    public static String LogExceptionStack(Throwable e) {
        StringWriter errorsWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(errorsWriter));
        return errorsWriter.toString();
    }

    public static void writeFile(File exceptionFile, String stackTrace) {
        BufferedWriter fos = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd　HH:mm:ss");
        String time = sdf.format(new Date());
        // If creating the file fails, the error is only printed and writing is still attempted.
        if (!exceptionFile.exists()) {
            try {
                // 创建文件路径
                exceptionFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // Append mode keeps earlier entries. Text is encoded in the platform default charset,
            // and nothing is added between writes, so entries run together unless stackTrace ends
            // with a line break.
            fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exceptionFile, true)));
            fos.write(stackTrace);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close also flushes the buffered text. Because it runs in finally, the stream is
            // released even when write throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readExceptionDate(String pathName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n------------------------start----***********************************************-----start----------------------------\n");
        File file = new File(pathName);
        File[] files = file.listFiles();
        // Orders files newest first: a larger lastModified sorts earlier. Returning only -1, 0 or
        // 1 avoids casting the long difference to int.
        Arrays.sort(files, new Comparator<File>() { //对文件依日期排序
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                // 按时间排序，这里是倒序
                if (diff > 0L) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }
        });
        int length = files.length;
        // Caps the report at the ten newest files. With fewer files, all are included.
        if (length > 10) {
            length = 10;
        }
        for (int i = 0; i < length; i++) {
            stringBuffer.append("\n------------------------start----------------------" + files[i].getName() + "-------------------------start----------------------------\n\n");
            stringBuffer.append(readFile(files[i]));
            // deleteOnExit only schedules removal at normal VM exit, so the files stay on disk
            // while the process runs and a second call reads them again.
            files[i].deleteOnExit();
            stringBuffer.append("\n--------------------------end--------------------" + files[i].getName() + "----------------------------end-------------------------\n\n\n");
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the count newest files, or null when listFiles gives null or an empty array. A count
     * of 0 gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    public static File[] getNewFile(String pathName, int count) {
        File file = new File(pathName);
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() { //对文件依日期排序
                @Override
                public int compare(File o1, File o2) {
                    long diff = o1.lastModified() - o2.lastModified();
                    // 按时间排序，这里是倒序
                    if (diff > 0L) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });
        }
        if (files != null && files.length > 0) {
            int length = files.length;
            if (length > count) {
                length = count;
            }
            File[] tempFile = new File[length];
            for (int i = 0; i < length; i++) {
                tempFile[i] = files[i];
            }

            return tempFile;
        } else {
            return null;
        }
    }

    /**
     * A missing file gives an empty string. Each line gets a \n appended, so CRLF endings become
     * LF and a file without a final newline gains one. On a read error, the lines read so far are
     * returned.
     */
    private static String readFile(File file) {
        StringBuffer stringBuffer = new StringBuffer();
        String line;
        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                //读取文件内容
                while ((line = br.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }
                br.close();
                fr.close();
            } catch (FileNotFoundException e) {
                System.out.println("no this file");
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("io exception");
                e.printStackTrace();
            }

        }
        return stringBuffer.toString();
    }


}
