package com.hlgames.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.util.AppInfo;
import com.hlgames.lib.util.Assets;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.view.FormManager;
import com.hlsdk.ad.IAd;
import com.hlsdk.utils.TimerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's activity. The app's activity extends it and, after
 * super.onCreate, constructs its controller (a FormController subclass: constructing it makes it
 * FormController.instance, the one the forms talk to) and opens the first form.
 * onCreate: a fresh engine (no open forms, a new GameLib.tweenManager, no ads recorded),
 * Storage.init, settings.json into GameLib/Config/LinkFormats/AppInfo, a view showing the frame,
 * and the frame loop: every ~33 ms of uptime it advances game time (TimerManager.update,
 * GameLib.tweenManager.update), draws the open forms into frame (a bitmap of the design size)
 * and has the view show it, scaled by GameLib.scaleX = scaleY (the largest that fits the view:
 * view size / design size on the tighter side) from the top-left corner. Touches on the view go
 * to FormManager.touch in design coordinates; the back key to FormManager.backKey. Ads are
 * recorded only: bannerShown, adsShown (every position asked for by showBanner and showAd).
 */
public class HualeActivity extends Activity {

    public static HualeActivity instance;
    public static boolean bannerShown;
    public static List<Object> adsShown = new ArrayList<>();

    public Bitmap frame;
    public View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long last;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 33);
            nextFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FormManager.reset();
        GameLib.tweenManager = new TweenManager();
        bannerShown = false;
        adsShown.clear();
        Storage.init(this);
        readSettings();
        frame = Bitmap.createBitmap(Math.max(1, Config.CONF_SCREEN_WIDTH), Math.max(1, Config.CONF_SCREEN_HEIGHT), Bitmap.Config.ARGB_8888);
        view = new View(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (w > 0 && h > 0) GameLib.scaleX = GameLib.scaleY = Math.min(w / (float) frame.getWidth(), h / (float) frame.getHeight());
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, Math.round(frame.getWidth() * GameLib.scaleX), Math.round(frame.getHeight() * GameLib.scaleY)), null);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                int a = e.getActionMasked();
                int action = a == MotionEvent.ACTION_DOWN ? FormManager.DOWN : a == MotionEvent.ACTION_MOVE ? FormManager.MOVE
                        : a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL ? FormManager.UP : -1;
                if (action >= 0) FormManager.touch(action, e.getX() / GameLib.scaleX, e.getY() / GameLib.scaleY, e.getPointerId(0));
                return true;
            }
        };
        setContentView(view);
        last = SystemClock.uptimeMillis();
        handler.postDelayed(loop, 33);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(loop);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FormManager.backKey();
    }

    /** One frame: game time, then drawing. */
    private void nextFrame() {
        long now = SystemClock.uptimeMillis();
        int ms = (int) (now - last);
        last = now;
        GameLib.time += ms;
        TimerManager.update(ms);
        GameLib.tweenManager.update(ms / 1000f);
        frame.eraseColor(Color.BLACK);
        FormManager.drawAll(new n(new Canvas(frame)));
        SpriteAnimation.fireEnded();
        view.invalidate();
    }

    private static void readSettings() {
        try {
            JSONObject s = new JSONObject(Assets.readText("settings.json"));
            JSONArray f = s.optJSONArray("features");
            GameLib.features = new int[f == null ? 0 : f.length()];
            for (int i = 0; i < GameLib.features.length; i++) GameLib.features[i] = f.getInt(i);
            Config.CONF_SCREEN_WIDTH = s.optInt("screenWidth", Config.CONF_SCREEN_WIDTH);
            Config.CONF_SCREEN_HEIGHT = s.optInt("screenHeight", Config.CONF_SCREEN_HEIGHT);
            Config.moreGamesUrl = s.optString("moreGamesUrl", Config.moreGamesUrl);
            for (Field field : LinkFormats.class.getFields()) if (s.has(field.getName())) field.set(null, s.getString(field.getName()));
            for (Field field : AppInfo.class.getFields()) if (s.has(field.getName())) field.set(null, s.getString(field.getName()));
        } catch (JSONException | IllegalAccessException ex) {
            throw new IllegalStateException("settings.json", ex);
        }
    }

    public static void showBanner(IAd.AD_POS pos) {
        bannerShown = true;
        adsShown.add(pos);
    }

    public static void hideBanner() {
        bannerShown = false;
    }

    public static void showAd(IAd.AD_POS pos) {
        adsShown.add(pos);
    }

    public static void onSceneClosed() {
    }
}
