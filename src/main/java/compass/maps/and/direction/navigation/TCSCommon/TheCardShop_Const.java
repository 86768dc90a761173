package compass.maps.and.direction.navigation.TCSCommon;

public class TheCardShop_Const {
    // Placeholder ad unit ids: the ad stand-in (stubs/) serves every id alike.
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000002";
    public static boolean isActive_adMob = true;
}
