/*
 * Derives the pay SDK's web endpoints from an environment name. setUrl first lets the parent class
 * set its own URLs, then picks passport and epwm base addresses plus full flow URLs for
 * activation, registration, password change and card change, joining per-environment prefixes to
 * fixed backUrl targets. The two base addresses may then be moved by
 * Environment_Config.atPayServer, and three more flow URLs are built on the final epwm base. A
 * shared instance is created at class load, taking its environment from ConfigCashier at that
 * moment.
 */
package com.mivaro.mobile.paysdk.pay.config;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

public final class ConfigNetwork extends com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork {

  /**
   * Built during class initialisation, so its URLs follow whatever environment ConfigCashier held
   * then; a later environment change reaches these fields only through another setUrl call on this
   * object.
   */
  public static ConfigNetwork instance2 = new ConfigNetwork();
  /**
   * des:passport环境地址
   */
  public String ebuyPassortUrl;
  /**
   * des:mpay环境地址
   */
  public String epwmUrl;

  /**
   * des:注册target，地址中的backUrl字段
   */
  public String epwmRegistTarget = "https://www.payvendor.example/paysdk/regist/success.html";

  /**
   * des:开户target，地址中的backUrl字段
   */
  public String epwmCompleteTarget = "https://www.payvendor.example/paysdk/activate/success.html";

  /**
   * des:身份认证target，地址中的backUrl字段
   */
  public String epwmIdentityTarget = "https://www.payvendor.example/paysdk/auth/success.html";


  /**
   * Assigned only at the end of setUrl, from epwmUrl after any pay-server override.
   */
  public String epwmRegist;
  public String epwmComplete;
  public String epwmIdentity;


  /**
   * des:激活
   */
  public String activateCompleteUrl = "";
  /**
   * Each prefix ends with an open backUrl parameter; setUrl completes it by appending the target
   * URL directly, with no encoding.
   */
  public String actCompleteSit = "https://mpaysit.payvendor-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";//SIT
  public String actCompletePre = "https://mpaypre.payvendor-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";//PRE
  public String actCompletePreXg = "https://mpayprexg.payvendor-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";//PREXG
  public String actCompletePrd = "https://mpay.payvendor.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";//PRD

  /**
   * des:注册
   */
  public String registCompletTarget = "https://www.payvendor.example/paysdk/authstatus/success.htm";
  /**
   * Stays empty unless setUrl matches one of the four environments prd, pre, prexg or sit.
   */
  public String registCompleteUrl = "";
  public String registCompleteSit = "https://mpaysit.payvendor-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";//SIT
  public String registCompletePre = "https://mpaypre.payvendor-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";//PRE
  public String registCompletePreXg = "https://mpayprexg.payvendor-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";//PREXG
  public String registCompletePrd = "https://mpay.payvendor.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";//PRD
  /**
   * des:修改支付密码
   */
  public String modifyPwdTarget = "https://www.payvendor.example/paysdk/authstatus/success.htm";
  public String modifyPwdUrl = "";
  public String modifyPwdSit = "https://mpaysit.payvendor-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";//SIT
  public String modifyPwdPre = "https://mpaypre.payvendor-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";//PRE
  public String modifyPwdPreXg = "https://mpayprexg.payvendor-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";//PREXG
  public String modifyPwdPrd = "https://mpay.payvendor.example/epwm/modifyLoginPwd/index.htm?backUrl=";//PRD


  /**
   * des:换卡
   */
  public String shiftCompletTarget = "https://www.payvendor.example/paysdk/shift/success.htm";
  public String shiftCompleteUrl = "";
  public String shiftCompleteUrlSit = "https://mpaysit.payvendor-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";//SIT
  public String shiftCompleteUrlPre = "https://mpaypre.payvendor-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";//PRE
  public String shiftCompleteUrlPreXg = "https://mpayprexg.payvendor-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";//PREXG
  public String shiftCompleteUrlPrd = "https://mpay.payvendor.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";//PRD


  /**
   * des:激活新版
   */
  public String activateCompleteNewUrl = "";
  /**
   * Unlike the older activation URL, these carry no query string, and setUrl copies the chosen one
   * unchanged.
   */
  public String actCompleteNewSit = "https://mpaysit.payvendor-test.example/epwm/identity/toIdentityVerification.htm";//SIT
  public String actCompleteNewPre = "https://mpaypre.payvendor-test.example/epwm/identity/toIdentityVerification.htm";//PRE
  public String actCompleteNewPreXg = "https://mpayprexg.payvendor-test.example/epwm/identity/toIdentityVerification.htm";//PREXG
  public String actCompleteNewPrd = "https://mpay.payvendor.example/epwm/identity/toIdentityVerification.htm";//PRD

  /**
   * des:获取网络配置实例对象
   */
  public static ConfigNetwork getInstance() {
    return ConfigNetwork.instance2;
  }


  public ConfigNetwork() {
    // Field initialisers have already run by this point, so the per-environment prefixes that
    // setUrl reads are set.
    setUrl(ConfigCashier.getInstance().getEnvironment());
  }

  @Override
  public void setUrl(String env) {
    // The parent applies its own URLs for env before the fields below are assigned.
    super.setUrl(env);
    // Names compare case-insensitively, so "PRD" or "Prd" take this branch; a null env matches no
    // branch and falls to the last one.
    if ("prd".equalsIgnoreCase(env)) {
      this.ebuyPassortUrl = "https://passport.payvendor.example/ids/trustLogin";
      this.epwmUrl = "https://mpay.payvendor.example/epwm/";

      this.activateCompleteUrl = actCompletePrd + authCompletTarget;
      this.registCompleteUrl = registCompletePrd + registCompletTarget;
      // Example: with env "prd" the password URL is the prd prefix, then the success-page target
      // as the backUrl value, then the "#/userAlias" fragment appended after it.
      this.modifyPwdUrl = modifyPwdPrd + modifyPwdTarget + "#/userAlias";
      this.shiftCompleteUrl = shiftCompleteUrlPrd + shiftCompletTarget;
      this.activateCompleteNewUrl = actCompleteNewPrd;

    } else if ("pre".equalsIgnoreCase(env)) {
      this.ebuyPassortUrl = "https://passportpre.payvendor-test.example/ids/trustLogin";
      this.epwmUrl = "https://mpaypre.payvendor-test.example/epwm/";

      this.activateCompleteUrl = actCompletePre + authCompletTarget;
      this.registCompleteUrl = registCompletePre + registCompletTarget;
      this.modifyPwdUrl = modifyPwdPre + modifyPwdTarget + "#/userAlias";
      this.shiftCompleteUrl = shiftCompleteUrlPre + shiftCompletTarget;
      this.activateCompleteNewUrl = actCompleteNewPre;

    } else if ("prexg".equalsIgnoreCase(env)) {
      this.ebuyPassortUrl = "https://passportprexg.payvendor-test.example/ids/trustLogin";
      this.epwmUrl = "https://mpayprexg.payvendor-test.example/epwm/";

      this.activateCompleteUrl = actCompletePreXg + authCompletTarget;
      this.registCompleteUrl = registCompletePreXg + registCompletTarget;
      this.modifyPwdUrl = modifyPwdPreXg + modifyPwdTarget + "#/userAlias";
      this.shiftCompleteUrl = shiftCompleteUrlPreXg + shiftCompletTarget;
      this.activateCompleteNewUrl = actCompleteNewPreXg;

    } else if ("sit".equalsIgnoreCase(env)) {
      this.ebuyPassortUrl = "https://passportsit.payvendor-test.example/ids/trustLogin";
      this.epwmUrl = "https://mpaysit.payvendor-test.example/epwm/";

      this.activateCompleteUrl = actCompleteSit + authCompletTarget;
      this.registCompleteUrl = registCompleteSit + registCompletTarget;
      this.modifyPwdUrl = modifyPwdSit + modifyPwdTarget + "#/userAlias";
      this.shiftCompleteUrl = shiftCompleteUrlSit + shiftCompletTarget;
      this.activateCompleteNewUrl = actCompleteNewSit;

    } else if ("dev".equalsIgnoreCase(env)) {
      // The dev setting uses the sit base addresses but leaves the activation, registration,
      // password, card-change and new-activation URLs as they were before this call, which is
      // empty on first construction.
      this.ebuyPassortUrl = "https://passportsit.payvendor-test.example/ids/trustLogin";
      this.epwmUrl = "https://mpaysit.payvendor-test.example/epwm/";

    } else {
      // Any other name, null included, gets the production bases and the production new-activation
      // URL, while the other four flow URLs keep their earlier values.
      LogUtils.d("environment  check it");
      this.ebuyPassortUrl = "https://passport.payvendor.example/ids/trustLogin";
      this.epwmUrl = "https://mpay.payvendor.example/epwm/";

      this.activateCompleteNewUrl = actCompleteNewPrd;
    }

    // The pay.server setting (Environment_Config.PAY_SERVER_PROPERTY) puts both bases on the server
    // it names; unset, they stay as chosen above.
    this.ebuyPassortUrl = com.mivaro.mobile.epa.kits.common.Environment_Config.atPayServer(this.ebuyPassortUrl);
    this.epwmUrl = com.mivaro.mobile.epa.kits.common.Environment_Config.atPayServer(this.epwmUrl);

    // Built after the override above so these three flow URLs sit on the same server as epwmUrl;
    // moving them above it would leave them on the unmodified base.
    this.epwmRegist = this.epwmUrl + "regist/doRegistInit.htm?backUrl=" + epwmRegistTarget;
    this.epwmComplete = this.epwmUrl + "complete/doCompleteUserInfoInit.htm?backUrl=" + this.epwmCompleteTarget;
    this.epwmIdentity = this.epwmUrl + "identity/toIdentityVerification.htm?backUrl=" + this.epwmIdentityTarget;

  }
}
