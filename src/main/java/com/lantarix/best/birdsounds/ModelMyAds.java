/*
 * Plain data holder for one house ad, filled by Gson from the endpoint's JSON.
 */
package com.lantarix.best.birdsounds;

public class ModelMyAds {
    public String Title;
    public String ImageUrl;
    public String Content;
    public String Link;
}
