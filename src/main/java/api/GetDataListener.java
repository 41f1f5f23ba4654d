package api;

/** Also called DataCallback. */
public interface GetDataListener {
    void onGetSuc(String data);

    void onGetFail(int code, String msg);
}
