package app.holder;

public class AdapterHolder {

    public static Analytics adapter;
}
