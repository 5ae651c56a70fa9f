/*
 * Builds one shader program that samples a texture onto a quad and keeps it current. It draws each
 * Sprite by rotating it about its centre, moving it to a scene point and applying an orthographic
 * projection. onSurfaceChanged must run before dibujar and touch, because it sets the projection
 * and the pixel-to-scene scale that both rely on. touch stores its converted point, which the two
 * getters return until the next touch; before any touch they return 0. All GL calls need the
 * context that was current when the constructor ran.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws Sprites with OpenGL ES 2.0 in a scene whose origin is the centre of the screen, y up, x
 * from -5 to 5 across the width and the same scale on y.
 */
public class lib2d {
    /**
     * Positions are multiplied by uMatriz; texture coordinates pass unchanged to the fragment
     * shader.
     */
    private static final String VERTICES =
            "uniform mat4 uMatriz; attribute vec4 aPosicion; attribute vec2 aTextura; varying vec2 vTextura;"
            + "void main() { gl_Position = uMatriz * aPosicion; vTextura = aTextura; }";
    private static final String FRAGMENTOS =
            "precision mediump float; uniform sampler2D uTextura; varying vec2 vTextura;"
            + "void main() { gl_FragColor = texture2D(uTextura, vTextura); }";
    private final int programa, aPosicion, aTextura, uMatriz, uTextura;
    private final float[] proyeccion = new float[16], modelo = new float[16], mvp = new float[16];
    private float escala, mitadX, mitadY; //Unidades de escena por pixel y mitad de la pantalla en pixeles
    private float touch2dX, touch2dY;

    public lib2d(Context context) {
        programa = GLES20.glCreateProgram();
        GLES20.glAttachShader(programa, compilar(GLES20.GL_VERTEX_SHADER, VERTICES));
        GLES20.glAttachShader(programa, compilar(GLES20.GL_FRAGMENT_SHADER, FRAGMENTOS));
        GLES20.glLinkProgram(programa);
        // The program is made current once here and nothing in this class switches it, so dibujar
        // depends on it staying current.
        GLES20.glUseProgram(programa);
        aPosicion = GLES20.glGetAttribLocation(programa, "aPosicion");
        aTextura = GLES20.glGetAttribLocation(programa, "aTextura");
        uMatriz = GLES20.glGetUniformLocation(programa, "uMatriz");
        uTextura = GLES20.glGetUniformLocation(programa, "uTextura");
        // Alpha blending lets transparent parts of a sprite show what was drawn before it, so draw
        // order decides what ends up on top.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static int compilar(int tipo, String codigo) {
        int shader = GLES20.glCreateShader(tipo);
        GLES20.glShaderSource(shader, codigo);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The width always spans 10 units: a 480 px wide surface gives 1/48 unit per pixel.
        escala = 10.0f / width;
        mitadX = width / 2.0f;
        mitadY = height / 2.0f;
        // The y range uses the same scale, so an 800 px tall surface spans about -8.33 to 8.33.
        Matrix.orthoM(proyeccion, 0, -5, 5, -mitadY * escala, mitadY * escala, -1, 1);
    }

    public void dibujar(Sprite sprite, float x, float y, float rot) {
        Matrix.setIdentityM(modelo, 0);
        Matrix.translateM(modelo, 0, x, y, 0);
        // Translate then rotate applies the rotation to each vertex first, so the sprite turns rot
        // degrees about its own centre before moving to (x, y).
        Matrix.rotateM(modelo, 0, rot, 0, 0, 1);
        Matrix.multiplyMM(mvp, 0, proyeccion, 0, modelo, 0);
        GLES20.glUniformMatrix4fv(uMatriz, 1, false, mvp, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.textura);
        GLES20.glUniform1i(uTextura, 0);
        // The pointer reads from the buffer's current position: 0 for x, y and then 2 for u, v,
        // each with a 16-byte stride of four floats.
        sprite.vertices.position(0);
        GLES20.glVertexAttribPointer(aPosicion, 2, GLES20.GL_FLOAT, false, 16, sprite.vertices);
        GLES20.glEnableVertexAttribArray(aPosicion);
        sprite.vertices.position(2);
        GLES20.glVertexAttribPointer(aTextura, 2, GLES20.GL_FLOAT, false, 16, sprite.vertices);
        GLES20.glEnableVertexAttribArray(aTextura);
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Turns a touch in pixels (origin top left, y down) into scene coordinates. */
    public void touch(float px, float py) {
        // On a 480 by 800 surface, pixel (480, 0) gives x (480-240)/48 = 5 and y (400-0)/48, about
        // 8.33.
        touch2dX = (px - mitadX) * escala;
        touch2dY = (mitadY - py) * escala;
    }

    public float getTouch2dX() {
        return touch2dX;
    }

    public float getTouch2dY() {
        return touch2dY;
    }
}
