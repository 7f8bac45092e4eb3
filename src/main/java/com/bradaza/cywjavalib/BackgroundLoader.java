/*
 * Contract for loading a URL in the background and unloading it.
 */
package com.bradaza.cywjavalib;

interface BackgroundLoader {
    void LoadURLInBackgroundImp(String url);
    void UnloadURLInBackgroundImp();
}
