// Stand-in for the OpenIM SDK's customer-service contact: a name and a service id.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    public boolean changeToMainAccount;
    private final String name;
    private final int id;

    public EServiceContact(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void setNeedByPass(boolean needByPass) {
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
