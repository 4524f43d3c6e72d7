/*
 * Async task that calls onResultReady once the background work has finished and a non-null result
 * has been set, in either order.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * 结果对象设置后才回调 onResultReady 的异步任务
 */
public abstract class DeferredAsyncTask extends AsyncTask{

    protected volatile Object result;
    private Object pendingResult;
    private volatile boolean finished = false;
    
    
    public DeferredAsyncTask(Object result){
        setResult(result);
    }
    
    /**
     * Only one non-null result is allowed, and a second one throws IllegalStateException; if the
     * task already finished, this call fires onResultReady, and the finished flag stops it firing
     * twice.
     */
    public final void setResult(Object result){
        if(this.result != null && result != null)
            throw new IllegalStateException();
        this.result = result;
        if(this.result != null){
            if(getStatus()==AsyncTask.Status.RUNNING)
                onPreExecute();
            else if(getStatus()==AsyncTask.Status.FINISHED && !finished){
                finished = true;
                onResultReady();
                pendingResult = null;
            }
        }
    }
    
    public final boolean isFinished(){
        return finished;
    }
    
    protected abstract void onResultReady();
    
    @Override
    protected void onPostExecute(Object pending){
        super.onPostExecute(pending);
        if(result != null){
            finished = true;
            onResultReady();
        } else {
            pendingResult = pending;
        }
    }
}
