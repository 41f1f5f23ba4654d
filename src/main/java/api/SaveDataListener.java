package api;

/** Also called SaveDataCallback. */
public interface SaveDataListener {
    void onSaveSuc();

    void onSaveFail(int code, String msg);
}
