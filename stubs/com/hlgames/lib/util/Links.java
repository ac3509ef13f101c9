package com.hlgames.lib.util;

import android.content.Intent;
import android.net.Uri;

import com.hlgames.lib.HualeActivity;

// Stand-in for the game engine's link opener: shows a URL with whatever app views it.
public class Links {

    public static void open(String url) {
        HualeActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
