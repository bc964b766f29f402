// Stand-in of com.huawei.hmf.tasks.OnFailureListener (HMS).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
