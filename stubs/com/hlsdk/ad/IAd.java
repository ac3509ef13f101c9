package com.hlsdk.ad;

// Stand-in for the SDK's ad interface: only the ad positions the game asks HualeActivity for.
public interface IAd {

    enum AD_POS { LEFT_TOP, GAME_PASSLEVEL, GAME_CUSTOM }
}
