// Stand-in for Unity Ads (see README): show options; the screens set none.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
