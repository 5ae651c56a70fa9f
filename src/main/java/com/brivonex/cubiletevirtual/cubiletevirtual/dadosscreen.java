/*
 * Runs a dice-shaker game on a GLSurfaceView: the renderer draws a felt, a cup in two layers and
 * up to six dice, and taps move a small state machine held in accion_actual. A tap in the lower
 * half starts the cup shaking, and a second tap stops it and throws every die waiting in the cup.
 * Once the dice settle, tapping a single die sends just that die back for the next throw, while a
 * tap in the bottom third sends all dice back if none was picked out. Taps are queued onto the
 * render thread, so after onCreate the dice, the timer and the state are changed only on that
 * thread.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.security.SecureRandom;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class dadosscreen extends Activity {
    private GLSurfaceView mGLSurfaceView;
    lib2d lib2d = null;
    /**
     * Plain Random only drives spin angle and speed; the face shown after a throw comes from
     * secureRand.
     */
    Random rand = new Random();
    Random secureRand = new SecureRandom();

    /**
     * State of one die: numero is the face index 0-5 bound by ajustarsprite, porcentaje is the 0-1
     * progress of a move between cup and table, and posDadosX/Y are the world coordinates passed
     * to lib2d.dibujar.
     */
    class tag_dado {
        int numero,ubicacion; //Ubicacion: 0-En el cubilete (pos. inicial), 1-Yendo a la mesa, 2-En la mesa (quieto), 3-Volviendo al cubilete (pos. inicial)
        Sprite spritesDado; //Para mostrar el numerito correspondiente del dado
        float rotacionD,porcentaje,posDadosX,posDadosY;}
    /**
     * SCREENX and SCREENY hold the pixel surface size from onSurfaceChanged, and SCREENY splits
     * the touch zones. sizeSpriteX scales the felt to 10 and the cup to 6. id_mezclando keeps the
     * stream id of the last shake sound so it can be stopped.
     */
    int SCREENX,SCREENY,sizeSpriteX=2,id_mezclando;
    /**
     * States run nada, shaking, stopping, throwing, settled, collecting, and collecting loops back
     * to shaking, not to a_nada.
     */
    enum e_acciones {a_nada,a_moviendocubilete,a_deteniendocubilete,a_tirandodados,a_dadosquietos,a_recogerdados}
    e_acciones accion_actual = e_acciones.a_nada;
    private int numdados;
    tag_dado[] dado;
    /**
     * Table target of each die, filled in onSurfaceChanged; the cup end of every move is (0,-4).
     */
    float[] posFinaldadosX = new float[6];
    float[] posFinaldadosY = new float[6];
    /**
     * Spin added to each die's angle every frame, decaying with time in moverdados.
     */
    float[] velrotacion = new float[6];
    Sprite sprD1,sprD2,sprD3,sprD4,sprD5,sprD6;

    /**
     * One timer reused by every state, in units of 100 ms, moving in the direction of
     * signocontador (+1 or -1).
     */
    float contadormovimiento=0,signocontador=+1;
    /**
     * Which dice are drawn and can be tapped; all six are still thrown and moved.
     */
    boolean activo1;
    boolean activo2;
    boolean activo3;
    boolean activo4;
    boolean activo5;
    boolean activo6;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dado = new tag_dado[6];
        for (int i=0;i<6;i++) {
            dado[i]= new tag_dado();
            dado[i].ubicacion=0;}

        // Without extras numdados stays 0, which gives one die and the five-die layout.
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            numdados =extras.getInt("numdados");
            // Die 0 sits at the layout's centre and dice 1-4 at its corners, so odd counts use the
            // centre die and even counts leave it out, e.g. 2 dice use indices 1 and 2 on one
            // diagonal. A count outside 1-6 leaves every flag false.
            switch (numdados) {
                case 1: activo1 = true; activo2 = false; activo3 = false; activo4 = false; activo5 = false; activo6 = false; break;
                case 2: activo1 = false; activo2 = true; activo3 = true; activo4 = false; activo5 = false; activo6 = false; break;
                case 3: activo1 = true; activo2 = true; activo3 = true; activo4 = false; activo5 = false; activo6 = false; break;
                case 4: activo1 = false; activo2 = true; activo3 = true; activo4 = true; activo5 = true; activo6 = false;  break;
                case 5:  activo1 = true; activo2 = true; activo3 = true; activo4 = true; activo5 = true; activo6 = false; break;
                case 6: activo1 = true; activo2 = true; activo3 = true; activo4 = true; activo5 = true; activo6 = true; break;

            }}
        else{ activo1=true;activo2=false;activo3=false;activo4=false;
            activo5=false;activo6=false;}


        mGLSurfaceView = new MyGLSurfaceView(this);
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo=activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 means 2.0.
        // Without ES 2 no renderer and no content view are set.
        final boolean supportsES2 = configurationInfo.reqGlEsVersion >= 0x20000;
        if (supportsES2){
            mGLSurfaceView.setEGLContextClientVersion(2);
            mGLSurfaceView.setRenderer(new renderPantalla());
            setContentView(mGLSurfaceView);
        }
    }
    @Override
    protected void onResume() {
          super.onResume(); mGLSurfaceView.onResume();}
    @Override
    protected void onPause() {
        super.onPause(); mGLSurfaceView.onPause();}
    class MyGLSurfaceView extends GLSurfaceView {
        public MyGLSurfaceView(Context context){
            super(context);}
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();
            // Only ACTION_DOWN is acted on. Returning true still consumes the whole gesture.
            // The tap is handled on the render thread, which owns the game state.
            if ((event.getAction() == MotionEvent.ACTION_DOWN))
                  queueEvent(new Runnable() { public void run() { accion_touch(touchX, touchY); }});


            return true;  }
    }
    /**
     * Called on the GL thread: onSurfaceCreated builds lib2d and the sprites, onSurfaceChanged
     * stores size and layout, and onDrawFrame advances the state machine and draws.
     */
    public class renderPantalla implements GLSurfaceView.Renderer {
        Sprite sprTapete,sprCubileteD,sprCubileteU;
        /**
         * Set at construction so the first frame's delta covers the time since setup.
         */
        long timeanterior=SystemClock.uptimeMillis();

        public renderPantalla() {
            super();}
        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // Solo se colocan los dados en la posicion inicial la primera vez
            boolean requiere_ajustar=true;
            // A non-null lib2d means the surface is being created again, so dice keep their
            // positions; lib2d and all sprites are still rebuilt on every call.
            if (lib2d !=null) requiere_ajustar=false;
            lib2d =new lib2d(dadosscreen.this);
            sprTapete = new Sprite(dadosscreen.this, R.drawable.tapete, sizeSpriteX * 5);
            sprCubileteD = new Sprite(dadosscreen.this, R.drawable.cubileted, sizeSpriteX * 3);
            sprCubileteU = new Sprite(dadosscreen.this, R.drawable.cubileteu, sizeSpriteX * 3);

            // Game types 1 and 2 pick one of two face sets; any other value leaves the previous
            // sprites, which are null on the first call.
            switch (MainActivity.gettipojuego()) {
                case 1:
                    sprD1 = new Sprite(dadosscreen.this, R.drawable.d1,1.25f);
                    sprD2 = new Sprite(dadosscreen.this, R.drawable.d2, 1.25f);
                    sprD3  = new Sprite(dadosscreen.this, R.drawable.d3,1.25f);
                    sprD4  = new Sprite(dadosscreen.this, R.drawable.d4,1.25f);
                    sprD5  = new Sprite(dadosscreen.this, R.drawable.d5,1.25f);
                    sprD6  = new Sprite(dadosscreen.this, R.drawable.d6,1.25f);
                    break;
                case 2:
                    sprD1 = new Sprite(dadosscreen.this, R.drawable.p1,1.25f);
                    sprD2 = new Sprite(dadosscreen.this, R.drawable.p2, 1.25f);
                    sprD3  = new Sprite(dadosscreen.this, R.drawable.p3,1.25f);
                    sprD4  = new Sprite(dadosscreen.this, R.drawable.p4,1.25f);
                    sprD5  = new Sprite(dadosscreen.this, R.drawable.p5,1.25f);
                    sprD6  = new Sprite(dadosscreen.this, R.drawable.p6,1.25f);
                    break;
            }
            if (requiere_ajustar) ponerdadosenzonazero();

            // Rebinds each die to the new sprite for its stored face index; at first start numero
            // is 0, showing sprD1.
            for (int i=0;i<6;i++) ajustarsprite(i,dado[i].numero);


        }
        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            // Adjust the viewport based on geometry changes such as screen rotation
            lib2d.onSurfaceChanged(unused, width, height);
            SCREENX=width;SCREENY=height;
            // Five or fewer dice use a centre and four corners of a square around (0,2); six use
            // three rows of two. numdados 0 also takes the first layout.
            if (numdados <=5) {
                posFinaldadosX[0] =       0.0f; posFinaldadosY[0] =      2.0f;
                posFinaldadosX[1] =       1.3333334f; posFinaldadosY[1] =  0.6666666f;
                posFinaldadosX[2] =       -1.3333334f; posFinaldadosY[2] = 3.3333335f;
                posFinaldadosX[3] =       -1.3333334f; posFinaldadosY[3] = 0.6666666f;
                posFinaldadosX[4] =       1.3333334f; posFinaldadosY[4] = 3.3333335f;
                posFinaldadosX[5] =       0.0f;      posFinaldadosY[5] =   0.0f; }
            else
            {posFinaldadosX[0] =       -1.8181818f; posFinaldadosY[0] =      0.18181825f;
                posFinaldadosX[1] =       1.8181818f; posFinaldadosY[1] =      0.18181825f;
                posFinaldadosX[2] =       -1.3333334f; posFinaldadosY[2] = 2.0f;
                posFinaldadosX[3] =       1.3333334f;  posFinaldadosY[3] =  2.0f;
                posFinaldadosX[4] =       -1.8181818f; posFinaldadosY[4] = 3.8181818f;
                posFinaldadosX[5] =       1.8181818f;   posFinaldadosY[5] = 3.8181818f; }
        }
        @Override
        public void onDrawFrame(GL10 unused) {
            long timeactual = SystemClock.uptimeMillis();
            // Time since the last frame in 100 ms units: a 16 ms frame gives 0.16.
            float deltatiempo =(float) (timeactual-timeanterior)/100.0f;
            timeanterior=timeactual;
            contadormovimiento = contadormovimiento + (signocontador * deltatiempo);
            // The cup rests at (0,-4), the point dice start from and return to; only the shaking
            // state offsets it, diagonally by the timer.
            float cubileteX=0.0f; float cubileteY = -4.0f /*UBICACIÓN NEUTRA*/;
            if (accion_actual == e_acciones.a_moviendocubilete){
                // Direction flips only after the timer passes ±0.85, so it can overshoot by one
                // frame's delta.
                if (contadormovimiento > 0.85f) signocontador = -1;
                if (contadormovimiento < -0.85f) signocontador = 1;
                cubileteX = 0.0f + contadormovimiento;
                cubileteY = -4.0f + contadormovimiento;
            }
            if (accion_actual == e_acciones.a_deteniendocubilete){
                // The stop tap set the timer to 0 but kept signocontador: if it was +1 the throw
                // happens next frame; if -1 the timer first runs to -0.85 and back, about 170 ms,
                // before the throw.
                if ((contadormovimiento >= 0.0)&&(signocontador >0)) { //Tirar dados
                    contadormovimiento = 0; accion_actual = e_acciones.a_tirandodados;
                    tirar_dados(); signocontador=+1;
                    MainActivity.sonido.play(MainActivity.snd_tirando, MainActivity.VOLUMEN, MainActivity.VOLUMEN,0, 0, 1.0f);
                    MainActivity.sonido.stop(id_mezclando);}
                if (contadormovimiento < -0.85f) signocontador = 1;}
            // The throw state lasts 4 units (400 ms), longer than the 3 units (300 ms) a die needs
            // to reach the table.
            if (accion_actual == e_acciones.a_tirandodados) if (contadormovimiento > 4) accion_actual = e_acciones.a_dadosquietos;
            // Collecting starts the timer at 2 counting down, so 200 ms later the cup shakes again
            // with its sound.
            if (accion_actual == e_acciones.a_recogerdados)
                if (contadormovimiento <= 0){ contadormovimiento =0;
                                              accion_actual = e_acciones.a_moviendocubilete;play_mezclando(); }
            // Runs every frame in every state, so returning or spinning dice keep animating.
            moverdados(deltatiempo);
            //Dibujos
            lib2d.dibujar(sprTapete, 0.0f, 0.0f, 0.0f);
            // Cup base is drawn before the dice and its upper layer after them, so dice at the cup
            // point appear inside it.
            lib2d.dibujar(sprCubileteD, cubileteX, cubileteY, 0.0f);
            if (activo1) lib2d.dibujar(dado[0].spritesDado,dado[0].posDadosX, dado[0].posDadosY, dado[0].rotacionD);
            if (activo2) lib2d.dibujar(dado[1].spritesDado,dado[1].posDadosX, dado[1].posDadosY, dado[1].rotacionD);
            if (activo3) lib2d.dibujar(dado[2].spritesDado,dado[2].posDadosX, dado[2].posDadosY, dado[2].rotacionD);
            if (activo4) lib2d.dibujar(dado[3].spritesDado,dado[3].posDadosX, dado[3].posDadosY, dado[3].rotacionD);
            if (activo5) lib2d.dibujar(dado[4].spritesDado,dado[4].posDadosX, dado[4].posDadosY, dado[4].rotacionD);
            if (activo6) lib2d.dibujar(dado[5].spritesDado,dado[5].posDadosX, dado[5].posDadosY, dado[5].rotacionD);
            lib2d.dibujar(sprCubileteU, cubileteX, cubileteY, 0.0f);
        }

    }
    /**
     * Face index 0-5 maps to sprD1-sprD6; any other value shows sprD1 but numero still keeps it.
     */
    private void ajustarsprite(int dadonum,int numero){
        dado[dadonum].numero=numero;
        switch (numero){
            case 0:     dado[dadonum].spritesDado=sprD1;break;
            case 1:     dado[dadonum].spritesDado=sprD2;break;
            case 2:     dado[dadonum].spritesDado=sprD3;break;
            case 3:     dado[dadonum].spritesDado=sprD4;break;
            case 4:     dado[dadonum].spritesDado=sprD5;break;
            case 5:     dado[dadonum].spritesDado=sprD6;break;
            default:    dado[dadonum].spritesDado=sprD1;break;}}
    /**
     * Throws only dice in the cup (ubicacion 0), so dice left on the table keep their faces. Each
     * gets a start angle up to 1000, a spin up to 20 per frame and a face from
     * secureRand.nextInt(6).
     */
    public void tirar_dados(){
        for (int i=0;i<6;i++)
            if (dado[i].ubicacion==0){
                dado[i].ubicacion=1;
                dado[i].porcentaje=0.0f;
                dado[i].rotacionD= rand.nextFloat()*1000.0f;
                velrotacion[i]=rand.nextFloat()*20.0f;
                ajustarsprite(i,secureRand.nextInt(6));}}

    public void ponerdadosenzonazero(){
        for (int i=0;i<6;i++){
            dado[i].posDadosX=0;
            dado[i].posDadosY=-4;}}
    public float interpolar(float inicio,float fin,float porcentaje){
        return inicio+(fin-inicio)*porcentaje;}
    /**
     * Spin is added once per frame, not scaled by time, while decay is 2 per 100 ms, so a spin of
     * 20 stops after 1 s. A move adds delta/3 to porcentaje, about 0.053 for a 16 ms frame, so it
     * takes 300 ms; clamping to exactly 1.0 lets the equality test end it.
     */
    public void moverdados(float deltatiempo){
        for (int i=0; i<6; i++){
            dado[i].rotacionD=(dado[i].rotacionD+velrotacion[i]);
            velrotacion[i]=velrotacion[i] - (2.0f*deltatiempo);
            if (velrotacion[i]<0)velrotacion[i]=0;

            if (dado[i].ubicacion==1){
                dado[i].porcentaje=dado[i].porcentaje + deltatiempo /*velocidad*/ / 3.0f;
                if (dado[i].porcentaje>1.0f) dado[i].porcentaje=1.0f;
                dado[i].posDadosX=interpolar(0.0f,posFinaldadosX[i],dado[i].porcentaje);
                dado[i].posDadosY=interpolar(-4.0f,posFinaldadosY[i],dado[i].porcentaje);
                if (dado[i].porcentaje==1.0f) dado[i].ubicacion=2;}
            if (dado[i].ubicacion==3){
                dado[i].porcentaje=dado[i].porcentaje + deltatiempo /*velocidad*/ / 3.0f;
                if (dado[i].porcentaje>1.0f) dado[i].porcentaje=1.0f;
                dado[i].posDadosX=interpolar(posFinaldadosX[i],0.0f,dado[i].porcentaje);
                dado[i].posDadosY=interpolar(posFinaldadosY[i],-4.0f,dado[i].porcentaje);
                if (dado[i].porcentaje==1.0f) dado[i].ubicacion=0;}

        }}
    /**
     * Stops the previous shake stream first so id_mezclando names the latest one, which the throw
     * then stops.
     */
    public void play_mezclando(){
        MainActivity.sonido.stop(id_mezclando);
        id_mezclando = MainActivity.sonido.play(MainActivity.snd_mezclando, MainActivity.VOLUMEN, MainActivity.VOLUMEN,0, 0, 1.0f);}

    /**
     * Uses the world touch point lib2d stored in its last touch() call rather than toqueX/toqueY,
     * so lib2d.touch must run first. A hit is a 1.4-wide square around the die centre: a die at x
     * 1.33 is hit from 0.63 to 2.03.
     */
    public boolean dadotocado(float toqueX, float toqueY,int i) {
        float toqueX2=lib2d.getTouch2dX();float toqueY2=lib2d.getTouch2dY();
        toqueX2-=dado[i].posDadosX;toqueY2-=dado[i].posDadosY;
        toqueX2=myabs(toqueX2);toqueY2=myabs(toqueY2);
        return((toqueX2 <= 0.7f && toqueY2 <= 0.7f));}
    private float myabs(float valor){
        if( valor < 0)valor=valor * -1.0f;
        return valor;
    }
    /**
     * Checks all six dice, active or not, so one die picked out keeps the rest on the table.
     */
    private boolean alldadosenlamesa(){
        for (int i=0;i<6;i++) if (dado[i].ubicacion != 2) return false;
        return true;
    }
    private void recoger_dados_cond(){
        if (alldadosenlamesa()){
            for (int i=0;i<6;i++) {dado[i].ubicacion = 3;
                dado[i].porcentaje = 0.0f;}
        }


    }
    /**
     * Returns until onSurfaceCreated has built lib2d.
     */
    public void accion_touch(float touchX, float touchY) {
        if (lib2d == null) return;
        lib2d.touch(touchX, touchY);
        // A tap while shaking only stops the cup; the same tap cannot pick dice.
        if (accion_actual == e_acciones.a_moviendocubilete) {accion_actual = e_acciones.a_deteniendocubilete;contadormovimiento=0;} //Parar el cubilete
        else {
            boolean[] activos = {activo1, activo2, activo3, activo4, activo5, activo6};
            for (int i=0;i<6;i++)  //Ver si se ha pulsado sobre uno de los dados
                if (activos[i] && (dadotocado(touchX, touchY,i)) && (dado[i].ubicacion == 2)) {
                     dado[i].ubicacion = 3;
                     dado[i].porcentaje = 0.0f;
                     MainActivity.sonido.play(MainActivity.snd_guardando, MainActivity.VOLUMEN, MainActivity.VOLUMEN,0, 0, 1.0f);
                }



            if (accion_actual == e_acciones.a_nada)
                if (touchY > SCREENY / 2) {
                    accion_actual = e_acciones.a_moviendocubilete;
                    contadormovimiento = 0;
                    play_mezclando();
                }
            if (accion_actual == e_acciones.a_dadosquietos)
                if (touchY > SCREENY / 3 * 2) {
                    accion_actual = e_acciones.a_recogerdados;
                    contadormovimiento = 2.0f;
                    signocontador = -1.0f;
                    recoger_dados_cond();
                    MainActivity.sonido.play(MainActivity.snd_guardando, MainActivity.VOLUMEN, MainActivity.VOLUMEN,0, 0, 1.0f);}

        }
    }



}
