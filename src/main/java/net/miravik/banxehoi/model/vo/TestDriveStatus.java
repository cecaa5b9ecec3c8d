package net.miravik.banxehoi.model.vo;

/**
 * Test-drive state of a salon user (/CheckUserTestDriver): whether it registered, the status of
 * the registration (2 = approved, 3 and 4 = cancelled) and the number of test-drive cars.
 */
public class TestDriveStatus {

    private boolean isRegister;
    private int status;
    private int count;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public boolean isRegister() {
        return isRegister;
    }
}
