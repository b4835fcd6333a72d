/*
 * Checks the two database helpers against the app's database file under Robolectric. The key/value
 * helper is checked for insert, update by key and removal. The message helper is checked for
 * upsert by tid and for paged reads filtered by receiver. After each write the test detaches the
 * DAO's cached entities, so the following reads return rows loaded from the table and not the
 * objects that were saved.
 */
package com.evvevex.quke.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.db.model.MessageBean;

import com.evvevex.quke.AppTestSupport;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key/value cache and the message table, through greenDAO and the real mifan.db. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Before
    public void forgetOldSessions() throws Exception {
        // Runs before each test. The row counts asserted below (1 map row, 13 messages) only hold
        // if no rows from an earlier test remain.
        AppTestSupport.forgetEarlierTests();
    }

    @Test
    public void mapKeepsReplacesAndRemovesAValueByKey() {
        MapDBHelper db = MapDBHelper.getInstance();
        MapBean bean = new MapBean();
        // The key has an apostrophe in it, so the store and lookup are checked with a quote
        // character in the value.
        bean.key = "it's";
        bean.value = "1";
        db.insertOrUpdate(bean);
        // Forget the cached entities, so the next read comes from the database.
        db.getDaoSession().getMapBeanDao().detachAll();

        MapBean stored = db.getItemByKey("it's");
        // Getting a different object back shows that detachAll worked and that the value really
        // came from the table.
        assertNotSame(bean, stored);
        assertEquals("1", stored.getValue());
        // A lookup by a shorter key finds nothing, so keys must match exactly and not by prefix.
        assertNull(db.getItemByKey("it"));

        stored.setValue("2");
        // Saving the read-back entity again must change the existing row and not add a second one,
        // as the count of 1 below checks.
        db.insertOrUpdate(stored);
        db.getDaoSession().getMapBeanDao().detachAll();
        assertEquals("2", db.getItemByKey("it's").value);
        assertEquals(1, db.getDaoSession().getMapBeanDao().count());

        db.removeItemByKey("it's");
        assertNull(db.getItemByKey("it's"));
        // Checks that the helpers write to a file named mifan.db in the app's database directory.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("mifan.db").exists());
    }

    @Test
    public void messagesUpsertByTidAndPageByReceiverNewestFirst() {
        MessageDbHelper db = MessageDbHelper.getInstance();
        // The seconds field is 30 - i, so tid 1 gets :29 and tid 12 gets :18, which puts time
        // order in reverse of tid order.
        for (int i = 1; i <= 12; i++) {
            // Saved out of time order: tid 1 is the newest.
            db.insertOrUpdate(message(i, 7L, String.format("2024-01-01 10:00:%02d", 30 - i), false));
        }
        // A message for receiver 8 that is newer than all the others; the receiver filter must
        // keep it off both pages.
        db.insertOrUpdate(message(13, 8L, "2024-01-02 10:00:00", false));
        // Saving tid 1 again, now marked read, returns 1, and the table still holds 13 rows at the
        // end, so the second save updated the row instead of adding one.
        long id = db.insertOrUpdate(message(1, 7L, "2024-01-01 10:00:29", true));
        assertEquals(1, id);
        db.getDaoSession().getMessageBeanDao().detachAll();

        // Pages are numbered from 1 and hold 10 rows each, newest first: page 1 holds tids 1 to 10
        // and page 2 holds tids 11 and 12.
        List<MessageBean> page1 = db.getListByFieldAddPageOrder(1, 10, MessageBeanDao.Properties.CreateTime,
                MessageBeanDao.Properties.ReceiverUserTid.eq("7"));
        List<MessageBean> page2 = db.getListByFieldAddPageOrder(2, 10, MessageBeanDao.Properties.CreateTime,
                MessageBeanDao.Properties.ReceiverUserTid.eq("7"));
        assertEquals(10, page1.size());
        assertEquals(2, page2.size());
        assertEquals(1L, (long) page1.get(0).getTid());
        // Tid 1 shows the values from its second save.
        assertTrue(page1.get(0).isRead());
        assertEquals("title 1", page1.get(0).getTitle());
        assertEquals(2L, (long) page1.get(1).getTid());
        assertEquals(12L, (long) page2.get(1).getTid());
        assertEquals(13, db.getDaoSession().getMessageBeanDao().count());
    }

    private static MessageBean message(long tid, long receiver, String createTime, boolean read) {
        MessageBean bean = new MessageBean();
        bean.setTid(tid);
        bean.setTitle("title " + tid);
        bean.setReceiverUserTid(receiver);
        bean.setCreateTime(createTime);
        bean.setIsRead(read);
        return bean;
    }
}
