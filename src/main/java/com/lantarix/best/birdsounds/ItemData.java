/*
 * One bird or app entry as the list and the detail screen show it; photoId, flagId and soundId are
 * Android resource ids for setImageResource and MediaPlayer.create.
 */
package com.lantarix.best.birdsounds;

public class ItemData {
    String title;
    String info;
    String detail;
    int photoId;
    int flagId;
    int soundId;
    String link;
    String imageUrl;

    /**
     * Leaves link and imageUrl null.
     */
    ItemData(String title, String info, String detail, int photoId, int flagId, int soundId) {
        this(title, info, detail, photoId, flagId, soundId, null, null);
    }

    ItemData(String title, String info, String detail, int photoId, int flagId, int soundId,
             String link, String imageUrl) {
        this.title = title;
        this.info = info;
        this.detail = detail;
        this.photoId = photoId;
        this.flagId = flagId;
        this.soundId = soundId;
        this.link = link;
        this.imageUrl = imageUrl;
    }
}
