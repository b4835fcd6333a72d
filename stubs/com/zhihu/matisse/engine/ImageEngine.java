package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's image loading engine (Matisse is not served). The stand-in hands picking
 * on to the system's picker, which draws its own thumbnails, so it asks the engine for nothing.
 */
public interface ImageEngine {
}
