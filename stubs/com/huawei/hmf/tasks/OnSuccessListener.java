// Stand-in of com.huawei.hmf.tasks.OnSuccessListener (HMS).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
