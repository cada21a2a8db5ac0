package smapps;

/**
 * Stand-in for the smapps ad SDK's listener (the SDK can't be had): told when an ad is done.
 */
public interface AdvertisementListener {

    void onAdvertisementCallBack(int advertisementType);
}
