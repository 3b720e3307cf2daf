/*
 * Defines the string codes the red packet screens compare against for subtask and task status and
 * the joined flag. It also holds one shared, mutable config object with limits, time options and
 * share settings. The four enums map query, task, sort and filter choices to the string codes sent
 * to the server.
 */
package com.mivaro.mobile.epa.redpacket.model;

public class MyRedPacketsConfig {
  public static final String SUBTASK_STATUS_JOIN_FAIL			= "12";		// 参与不成功
  public static final String SUBTASK_STATUS_PAY_SUCCESS     	= "11";		// 支付订单成功
  public static final String SUBTASK_STATUS_RED_PACKET_ROB_FAIL     = "16";		// 抢红包失败
  public static final String SUBTASK_STATUS_RED_PACKET_RELEASE_FINISH       = "13";//红包发放完成
  public static final String SUBTASK_STATUS_RED_PACKET_REFUND_FINISH       = "14"; //红包退款完成
  public static final String SUBTASK_STATUS_RED_PACKET_ROB_END       	 = "98";		// 已抢完
  public static final String SUBTASK_STATUS_RED_PACKET_GRANTING       	 = "15";	//红包发放中
  
  public static final String SUBTASK_STATUS_CREATE       		 = "00";	// 子任务创建 
  public static final String SUBTASK_STATUS_CLOSE       		 = "99";		// 子任务关闭 
  
  //---------------- 任务状态 ---------------------
  public static final String TASK_STATUS_CREATE       			 = "100";	// 任务  创建
  public static final String TASK_STATUS_PUBLISH       			 = "101";	// 任务  发布
  public static final String TASK_STATUS_FINISH       			 = "111";	// 任务  成功 
  public static final String TASK_STATUS_RED_PACKET_RELEASE_SUCCESS = "113";	// 任务  红包发放完成
  public static final String TASK_STATUS_RED_PACKET_REFUND_SUCCESS = "114";	// 任务  红包退款完成
  public static final String TASK_STATUS_FAIL       			 = "112";	// 任务  失败 
  public static final String TASK_STATUS_CLOSE       			 = "199";	// 任务  关闭 
	
  //---------------- 任务是否参与 ---------------------
  public static final String TASK_JOIN       			 = "1";	// 参与任务   
  public static final String TASK_NO_JOIN       		 = "0";	// 未参与任务 
	
  /**
   * Instance fields below start at these defaults and can be overwritten by any holder of the
   * shared instance.
   */
  public String EPA_VersionName = "";  //客户端版本号
  public String redpacket_packetName = "com.mivaro.mobile.epa.redpacket";  //packet 名称
  
  public String shareVersion = "1"; //分享版本号
  public String sharePictureUrl = null; // 分享图片地址
  
  /**
   * Defaults used as upper bounds: 50 people and 2000 in amount for both limits unless they are
   * overwritten.
   */
  public int  maxPerson = 50 ;  //限制最大任务人数
  public float maxMoney = 2000 ;  //限制最大任务金额 
  public float maxTimeMoney = 2000 ;  //限制最大时间  金额 
  /**
   * Comma-separated choices; splitting on "," yields eight entries, from 30 up to 1440.
   */
  public String timeStrs	= "30,45,60,120,240,480,720,1440"; //时间选项（可选）
  
  public Long sysTemTime = -1L;
  
  /**
   * volatile makes the double-checked creation below publish a fully built object to other
   * threads.
   */
  public static volatile MyRedPacketsConfig instance;
  
  /**
   * Lazily creates the one shared instance; after the first call every call returns the same
   * object.
   */
  public static MyRedPacketsConfig getMyRedPacketsConfig(){
    if(instance ==null) {
      synchronized(MyRedPacketsConfig.class) {
        // Checked again under the lock so two threads that both saw null create only one instance.
        if( instance ==null) {
          instance = new MyRedPacketsConfig();
        }
      }
    }
    return instance;
  }
  
  
  /**
   * 查询红包方式：按数量排序、按时间排序、按金额排序 
   */
  public enum QueryType{
	  /**
	   * The code strings, not ordinal() or name(), are what getType hands out.
	   */
	  NUMBER("1"), // 按数量排序 
	  TIME("2"),	//  按时间排序 
	  MONEY("3");	//  按金额排序 
	  
	  public String type ;
	  private QueryType(String type) {
		  this.type = type;
	  }
	  
	  public String getType(){
		  return this.type ;
	  }
  }
  
  /**
   * 任务类型
   */
  public enum TaskType{
	  NUMBERTASK("1"),  // 数量任务
	  TIMRTASK("2");	//  时间任务
	  
	  public String type ;
	  private TaskType(String type) {
		  this.type = type;
	  }
	  
	  public String getType(){
		  return this.type ;
	  }
  }
  
  /**
   * 排序方式
   */
  public enum SortType{
	  /**
	   * DESC is declared first, so its ordinal is 0 while its code is "2". Always use getType,
	   * never ordinal().
	   */
	  DESC("2"),  // 降序
	  ACS("1");	  // 升序
	  
	  public String type ;
	  private SortType(String type) {
		  this.type = type;
	  }
	  
	  public String getType(){
		  return this.type ;
	  }
  }
  
  /**
   *  登录用户查询的查询方式
   */
  public enum FilterType{
	  /**
	   * Here the declaration order matches the codes, 0 through 4.
	   */
	  ALL("0"), // 全部红包
	  DOING("1"),  // 进行中的红包 
	  REFUNDIND("2"),// 待退款的红包 
	  REFUNDED("3"),//  已退款的红包 
	  COMPLETE("4");	// 已完成红包
	  
	  public String type ; 
	  private FilterType(String type) {
		  this.type = type;
	  }
	  
	  public String getType(){
		  return this.type ;
	  }
  }
}
