package api;

import app.registry.AdServiceBase;

/**
 * Cloud user service (login, save and get of the player's data); also called UserDataService.
 */
public interface UserApi extends AdServiceBase {
    void login(String account, LoginListener listener);

    void saveData(String key1, String key2, String key3, SaveDataListener listener);

    void getData(String key1, String key2, GetDataListener listener);
}
