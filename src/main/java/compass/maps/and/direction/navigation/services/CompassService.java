package compass.maps.and.direction.navigation.services;

/** What a compass screen calls on the service it has bound (see activities/CompassActivity). */
public interface CompassService {
    void registerCompassListener();

    void UnregisterCompassListener();

    void registerLocationListener();

    void unRegisterLocationListener();
}
