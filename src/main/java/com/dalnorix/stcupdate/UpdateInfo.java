package com.dalnorix.stcupdate;

/**
 * The answer of one update check. type is null when the check failed.
 */
public class UpdateInfo {
    public String app_version;
    public UpdateManager.UpdateType type;
    public String desc;
}
