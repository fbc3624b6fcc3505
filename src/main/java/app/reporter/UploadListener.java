/*
 * Passes each upload request from the reporter to the task's callback, adding the config's uuid
 * and tag and going through reportDataWrapper so the timeout gets armed.
 */
package app.reporter;

import com.iget.datareporter.IReport;

import app.reporter.log.Logger2;

/**
 * 将底层上报请求转交给回调
 */
class UploadListener implements IReport{

    final ReporterInitTask task;

    UploadListener(ReporterInitTask task) {
        this.task = task;
    }

    @Override
    public void upload(long key, byte[][] bytes) {
        Logger2.info("YWDataReporter","IReport upload,key:"+key);
        task.callback.reportDataWrapper(task.config.uuid,key,task.config.tag,bytes);
    }
}
