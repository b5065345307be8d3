// Stand-in for the Matisse library (com.zhihu.matisse; not available here): names the image loader for Matisse's own
// grid. Here the system picker shows the pictures, so there is nothing for it to load.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
