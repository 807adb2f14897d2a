// Stand-in for Matisse's GlideEngine (com.zhihu.matisse), which is not served here; the system picker loads its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
