/*
 * An inside-data entity describing a log file (service, file, name, index, count, md5, extra)
 * whose fields BaseEntity's reflection serializes together with the device fields.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;

public class FileEntity extends DataInsideEntity {
    public String service;
    public String log_file;
    public String log_file_name;
    public int log_file_index;
    public int log_file_count;
    public String md5;
    public String extra;

    public FileEntity(Context context) {
        super(context);
    }

    public static FileEntity filterData(Context context, FileEntity entity) {
        // The cast succeeds only if DataInsideEntity.filterData returns a FileEntity, otherwise
        // ClassCastException.
        return (FileEntity) DataInsideEntity.filterData(context, entity);
    }

    @Override
    public String toString() {
        // Lists only FileEntity's own fields, not the inherited device fields; postFile uses it
        // only for logging.
        return "FileEntity{service='" + this.service + '\'' + ", log_file='" + this.log_file + '\'' + ", log_file_name='" + this.log_file_name + '\'' + ", log_file_index='" + this.log_file_index + '\'' + ", log_file_count='" + this.log_file_count + '\'' + ", md5='" + this.md5 + '\'' + ", extra='" + this.extra + '\'' + '}';
    }
}
