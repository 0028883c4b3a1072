/*
 * Carries the manual and startNow flags of one check across the asynchronous request. It gives the
 * service the parsed config on success and null on any failure, so onUpgradeConfig is the one
 * place where both outcomes end up.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import retrofit2.Call;

class UpgradeConfigCallback extends ApiCallback<UpgradeConfigInfo> {
    private final UpgradeService service;
    private final boolean manual;
    private final boolean startNow;

    UpgradeConfigCallback(UpgradeService service, boolean manual, boolean startNow) {
        super(service);
        this.service = service;
        this.manual = manual;
        this.startNow = startNow;
    }

    @Override
    public void onSuccess(UpgradeConfigInfo body) {
        service.onUpgradeConfig(body, manual, startNow);
    }

    @Override
    public void onFailure(Call<UpgradeConfigInfo> call, Throwable t) {
        service.onUpgradeConfig(null, manual, startNow);
    }
}
