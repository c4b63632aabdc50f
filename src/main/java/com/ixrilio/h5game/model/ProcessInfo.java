/*
 * Plain holder for a process's id, user id, memory size and name. The ids can only be set, while
 * memory size and name can also be read back.
 */
package com.ixrilio.h5game.model;

/**
 * A running process and the memory it holds, in kB.
 */
public class ProcessInfo {
    private int pid;
    private int uid;
    private int memSize;
    private String processName;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMemSize() {
        return memSize;
    }

    public void setMemSize(int memSize) {
        this.memSize = memSize;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
