// Stand-in for AppUpdater's UpdateFrom (com.github.javiersantos.appupdater): where to look for updates.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
