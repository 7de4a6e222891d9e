// Stand-in for the Adfurikun reward video SDK's tag data: the stand-in has no ad network, so it carries nothing.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
}
