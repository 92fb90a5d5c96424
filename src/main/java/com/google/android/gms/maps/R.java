package com.google.android.gms.maps;

public final class R {
  private R() {}

  public static final class attr {
    public static final int ambientEnabled = 0x7f03003c;

    public static final int backgroundColor = 0x7f030056;

    public static final int cameraBearing = 0x7f0300ab;

    public static final int cameraMaxZoomPreference = 0x7f0300ac;

    public static final int cameraMinZoomPreference = 0x7f0300ad;

    public static final int cameraTargetLat = 0x7f0300ae;

    public static final int cameraTargetLng = 0x7f0300af;

    public static final int cameraTilt = 0x7f0300b0;

    public static final int cameraZoom = 0x7f0300b1;

    public static final int latLngBoundsNorthEastLatitude = 0x7f0302e7;

    public static final int latLngBoundsNorthEastLongitude = 0x7f0302e8;

    public static final int latLngBoundsSouthWestLatitude = 0x7f0302e9;

    public static final int latLngBoundsSouthWestLongitude = 0x7f0302ea;

    public static final int liteMode = 0x7f030352;

    public static final int mapId = 0x7f030357;

    public static final int mapType = 0x7f030358;

    public static final int uiCompass = 0x7f0305cd;

    public static final int uiMapToolbar = 0x7f0305ce;

    public static final int uiRotateGestures = 0x7f0305cf;

    public static final int uiScrollGestures = 0x7f0305d0;

    public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f0305d1;

    public static final int uiTiltGestures = 0x7f0305d2;

    public static final int uiZoomControls = 0x7f0305d3;

    public static final int uiZoomGestures = 0x7f0305d4;

    public static final int useViewLifecycle = 0x7f0305e1;

    public static final int zOrderOnTop = 0x7f030605;

    private attr() {}
  }

  public static final class id {
    public static final int hybrid = 0x7f080225;

    public static final int none = 0x7f080329;

    public static final int normal = 0x7f08032a;

    public static final int satellite = 0x7f0803d9;

    public static final int terrain = 0x7f08048e;

    private id() {}
  }

  public static final class styleable {
    public static final int[] MapAttrs = {
      0x7f03003c, 0x7f030056, 0x7f0300ab, 0x7f0300ac,
      0x7f0300ad, 0x7f0300ae, 0x7f0300af, 0x7f0300b0,
      0x7f0300b1, 0x7f0302e7, 0x7f0302e8, 0x7f0302e9,
      0x7f0302ea, 0x7f030352, 0x7f030357, 0x7f030358,
      0x7f0305cd, 0x7f0305ce, 0x7f0305cf, 0x7f0305d0,
      0x7f0305d1, 0x7f0305d2, 0x7f0305d3, 0x7f0305d4,
      0x7f0305e1, 0x7f030605
    };

    public static final int MapAttrs_ambientEnabled = 0;

    public static final int MapAttrs_backgroundColor = 1;

    public static final int MapAttrs_cameraBearing = 2;

    public static final int MapAttrs_cameraMaxZoomPreference = 3;

    public static final int MapAttrs_cameraMinZoomPreference = 4;

    public static final int MapAttrs_cameraTargetLat = 5;

    public static final int MapAttrs_cameraTargetLng = 6;

    public static final int MapAttrs_cameraTilt = 7;

    public static final int MapAttrs_cameraZoom = 8;

    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;

    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;

    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;

    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;

    public static final int MapAttrs_liteMode = 13;

    public static final int MapAttrs_mapId = 14;

    public static final int MapAttrs_mapType = 15;

    public static final int MapAttrs_uiCompass = 16;

    public static final int MapAttrs_uiMapToolbar = 17;

    public static final int MapAttrs_uiRotateGestures = 18;

    public static final int MapAttrs_uiScrollGestures = 19;

    public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;

    public static final int MapAttrs_uiTiltGestures = 21;

    public static final int MapAttrs_uiZoomControls = 22;

    public static final int MapAttrs_uiZoomGestures = 23;

    public static final int MapAttrs_useViewLifecycle = 24;

    public static final int MapAttrs_zOrderOnTop = 25;

    private styleable() {}
  }
}
