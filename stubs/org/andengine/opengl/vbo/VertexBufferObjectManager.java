// Stand-in for AndEngine (GLES2): only passed around.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
