package com.brivonex.cubiletevirtual.cubiletevirtual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A drawable uploaded as a texture, on a quad "size" scene units wide centred on its origin. */
public class Sprite {
    final int textura;
    final float ancho, alto;
    final FloatBuffer vertices; //x, y, u, v por vertice, en orden de triangle strip

    /**
     * Makes GL calls, so it must run on a thread with a current GL context.
     */
    public Sprite(Context context, int resId, float size) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ancho = size;
        // Height keeps the bitmap's aspect ratio: a 100x200 px bitmap at size 10 gives alto 20.
        alto = size * bitmap.getHeight() / bitmap.getWidth();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textura = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textura);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels are uploaded and the size read, so the bitmap is no longer needed.
        bitmap.recycle();
        float x = ancho / 2, y = alto / 2;
        // The bitmap's first row is t=0, so the top of the quad takes v=0.
        float[] datos = {-x, -y, 0, 1, x, -y, 1, 1, -x, y, 0, 0, x, y, 1, 0};
        // 4 bytes per float, and native order so GL reads the values as written.
        vertices = ByteBuffer.allocateDirect(datos.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(datos).position(0);
    }
}
