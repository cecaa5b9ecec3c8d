package net.miravik.banxehoi.model.request.testdrive;

/**
 * Sets the status and the salon's note of one test-drive request (/TestDriverUpdateNote).
 */
public class UpdateNoteRequest {

    private int id;
    private int status;
    private String note;

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
