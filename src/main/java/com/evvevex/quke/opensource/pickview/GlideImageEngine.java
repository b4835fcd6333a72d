package com.evvevex.quke.opensource.pickview;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine handed to Matisse. The Matisse stand-in leaves the thumbnails to the system's
 * picker and asks its engine for nothing, so this class has no members of its own.
 */
public class GlideImageEngine implements ImageEngine {
}
