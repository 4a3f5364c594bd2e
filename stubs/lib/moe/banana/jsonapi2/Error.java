// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: one entry of a document's "errors".
package moe.banana.jsonapi2;

import java.io.Serializable;

public class Error implements Serializable {
    private String id;
    private String status;
    private String code;
    private String title;
    private String detail;
    private JsonBuffer source;
    private JsonBuffer meta;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public JsonBuffer getSource() { return source; }
    public JsonBuffer getMeta() { return meta; }
}
