/*
 * Holds one public count of likes as a plain data field.
 */
package com.lantarix.best.birdsounds;

public class ModelCrmLiked {
    public int LikedCount;
}
