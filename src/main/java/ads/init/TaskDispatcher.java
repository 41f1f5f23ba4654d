package ads.init;

/**
 * task分发器
 */
public interface TaskDispatcher {

    // 分发runnable任务
    void dispatch(Runnable task, Runnable afterTask);

    // 是否主线程
    boolean isMainThread();
}
