/*
 * One envelope (hongBao) record as read-only strings: type name and type, id, total money,
 * creation time, book name, target, status text and total count.
 */
package com.app.beans.message;

import java.io.Serializable;

public class Envelope implements Serializable {
    private String typeName;
    private String hongBaoId;
    private String type;
    /**
     * totalMoney and totalCount are text, so arithmetic on them needs parsing, unlike the int
     * amounts in EnvelopeSingleTakeResultBean.
     */
    private String totalMoney;
    private String createTime;
    private String bookname;
    private String target;
    private String statusText;
    private String totalCount;

    public String getTypeName() {
        return typeName;
    }

    public String getHongBaoId() {
        return hongBaoId;
    }

    public String getType() {
        return type;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBookname() {
        return bookname;
    }

    public String getTarget() {
        return target;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
