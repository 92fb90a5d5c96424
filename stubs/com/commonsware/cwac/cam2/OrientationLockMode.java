// Stand-in for CommonsWare cwac-cam2 (served only from CommonsWare's own repository, not here):
// the orientation the camera screen keeps.
package com.commonsware.cwac.cam2;

public enum OrientationLockMode {
    DEFAULT, PORTRAIT, LANDSCAPE
}
