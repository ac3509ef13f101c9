package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.ui.Widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Stand-in for the graphics library's sprite batch: draws on an Android Canvas in design
 * coordinates. Engine-internal: begin/end (a widget's alpha, scale and rotation, in degrees
 * counter-clockwise as the game turns its cannon: -aim angle + 180), drawFrame (the
 * frame's image, decoded once from assets img/, stretched to the frame size), drawText, clip/unclip.
 */
public class n {

    private static final HashMap<String, Bitmap> images = new HashMap<>();

    public final Canvas canvas;
    public float alpha = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public n(Canvas canvas) {
        this.canvas = canvas;
        paint.setTextSize(24);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /** Applies w's look for drawing it at (x, y); returns what end needs. */
    public float begin(Widget w, float x, float y) {
        float saved = alpha;
        canvas.save();
        alpha *= w.alpha;
        if (w.rotation != 0) canvas.rotate(-w.rotation, x + w.rotOriginX, y + w.rotOriginY);
        if (w.scaleX != 1 || w.scaleY != 1) canvas.scale(w.scaleX, w.scaleY, x + w.originX, y + w.originY);
        return saved;
    }

    public void end(float saved) {
        canvas.restore();
        alpha = saved;
    }

    public void drawFrame(Frame f, float x, float y) {
        Bitmap b = image(f.img);
        if (b == null) return;
        paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, alpha))));
        canvas.drawBitmap(b, null, new RectF(x, y, x + f.w, y + f.h), paint);
    }

    public void drawText(String text, float x, float y) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, alpha))));
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }

    public void clip(float x, float y, float w, float h) {
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public void unclip() {
        canvas.restore();
    }

    private static Bitmap image(String name) {
        if (name == null) return null;
        if (!images.containsKey(name)) {
            Bitmap b = null;
            try (InputStream in = HualeActivity.instance.getAssets().open("img/" + name)) {
                b = BitmapFactory.decodeStream(in);
            } catch (IOException ex) {
                android.util.Log.w("n", "no image " + name);
            }
            images.put(name, b);
        }
        return images.get(name);
    }
}
