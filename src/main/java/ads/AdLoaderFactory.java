package ads;

public interface AdLoaderFactory {
    AdLoader create(String name);
}
