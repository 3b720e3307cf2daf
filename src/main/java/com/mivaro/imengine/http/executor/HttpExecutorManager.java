/*
 * A static facade that turns each server call into a typed task object and hands it to one of
 * three execution paths. Most wrappers build a fresh task from their arguments and pass it to
 * executeRequest, which posts through HttpTaskExecutor. A smaller set goes to executeTask, which
 * uses the executor's get(), and upload goes to executeUpload, which uses put(). The downloadFile
 * overloads run an HttpDownloadTask through DownloadExecutor instead and return a DownloadResponse
 * rather than an HttpEntity. The entity each wrapper returns is the type parameter of the task it
 * builds. The class has no fields, and every call creates its own task and executor, so no state
 * is shared between wrappers.
 */
package com.mivaro.imengine.http.executor;

import com.mivaro.imengine.entity.http.AddCommentEntity;
import com.mivaro.imengine.entity.http.AddCompanyAdminsEntity;
import com.mivaro.imengine.entity.http.AddCrashLogEntity;
import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.entity.http.AddEmployeeEntity;
import com.mivaro.imengine.entity.http.AddFavoriteEntity;
import com.mivaro.imengine.entity.http.AddFriendRequestEntity;
import com.mivaro.imengine.entity.http.AddOfficeLocationEntity;
import com.mivaro.imengine.entity.http.AddOrgEntity;
import com.mivaro.imengine.entity.http.AddOrgMemberEntity;
import com.mivaro.imengine.entity.http.AddPraiseEntity;
import com.mivaro.imengine.entity.http.AddSessionBlackListEntity;
import com.mivaro.imengine.entity.http.AddSessionToSessionGroupEntity;
import com.mivaro.imengine.entity.http.AddSuggestEntity;
import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.ApplyCompanyTrustEntity;
import com.mivaro.imengine.entity.http.ApplyLiveRoomSpeakerEntity;
import com.mivaro.imengine.entity.http.AtSessionReceiptEntity;
import com.mivaro.imengine.entity.http.AttentionPeopleEntity;
import com.mivaro.imengine.entity.http.AttentionSessionReceiptEntity;
import com.mivaro.imengine.entity.http.AuditVirtualTeamDetailEntity;
import com.mivaro.imengine.entity.http.AuditVirtualTeamEntity;
import com.mivaro.imengine.entity.http.AuditVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.BatchAddFavoriteEntity;
import com.mivaro.imengine.entity.http.BatchAddVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.BatchUpdateSessionToSessionGroupEntity;
import com.mivaro.imengine.entity.http.BlogFollowEntity;
import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CancelPraiseEntity;
import com.mivaro.imengine.entity.http.CancelPreLiveEntity;
import com.mivaro.imengine.entity.http.CancelPreMeetingEntity;
import com.mivaro.imengine.entity.http.ChangeEmojiOrderEntity;
import com.mivaro.imengine.entity.http.ChangeLiveReplayDateEntity;
import com.mivaro.imengine.entity.http.ChangeLiveReplayEnableEntity;
import com.mivaro.imengine.entity.http.ChangeLiveRoomMuteEntity;
import com.mivaro.imengine.entity.http.ChangeLiveRoomSpeakerEntity;
import com.mivaro.imengine.entity.http.ChangeLiveSettingEntity;
import com.mivaro.imengine.entity.http.ChangePhoneNumberEntity;
import com.mivaro.imengine.entity.http.CheckMobileRegisterEntity;
import com.mivaro.imengine.entity.http.CheckRegisterEntity;
import com.mivaro.imengine.entity.http.CheckSmsVerifyCodeEntity;
import com.mivaro.imengine.entity.http.CheckUserFormAllEntity;
import com.mivaro.imengine.entity.http.CheckWdValidateEntity;
import com.mivaro.imengine.entity.http.ClassifyListEntity;
import com.mivaro.imengine.entity.http.ClickLogEntity;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.CloudGetDownloadUrlEntity;
import com.mivaro.imengine.entity.http.CloudGetFileListByTypeEntity;
import com.mivaro.imengine.entity.http.CloudGetFileListEntity;
import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.entity.http.CloudSearchEntity;
import com.mivaro.imengine.entity.http.CloudTokenBindCheckEntity;
import com.mivaro.imengine.entity.http.CloudTokenSendSmsCodeEntity;
import com.mivaro.imengine.entity.http.CloudTokenUnbindEntity;
import com.mivaro.imengine.entity.http.CommentAgentSessionEntity;
import com.mivaro.imengine.entity.http.CommissionTimeTableEntity;
import com.mivaro.imengine.entity.http.CompanyRegisterEntity;
import com.mivaro.imengine.entity.http.CompleteRoomToDoEntity;
import com.mivaro.imengine.entity.http.ConfirmAddFriendEntity;
import com.mivaro.imengine.entity.http.ConfirmApplyEntity;
import com.mivaro.imengine.entity.http.ConfirmJoinVirtualTeamEntity;
import com.mivaro.imengine.entity.http.CopyWdFileEntity;
import com.mivaro.imengine.entity.http.CreateDefaultHeadImageEntity;
import com.mivaro.imengine.entity.http.CreateGroupEntity;
import com.mivaro.imengine.entity.http.CreateLiveRoomEntity;
import com.mivaro.imengine.entity.http.CreatePreLiveEntity;
import com.mivaro.imengine.entity.http.CreatePreMeetingEntity;
import com.mivaro.imengine.entity.http.CreateRoomToDoEntity;
import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.entity.http.CreateSessionGroupEntity;
import com.mivaro.imengine.entity.http.CreateTaskEntity;
import com.mivaro.imengine.entity.http.CreateTimeTableEntity;
import com.mivaro.imengine.entity.http.CreateVirtualTeamEntity;
import com.mivaro.imengine.entity.http.CreateVoteEntity;
import com.mivaro.imengine.entity.http.DelSessionBlackListEntity;
import com.mivaro.imengine.entity.http.DeleteAttentionMessageEntity;
import com.mivaro.imengine.entity.http.DeleteEmojiEntity;
import com.mivaro.imengine.entity.http.DeleteMyVideoRoomEntity;
import com.mivaro.imengine.entity.http.DeleteOfficeLocationEntity;
import com.mivaro.imengine.entity.http.DeletePanFileEntity;
import com.mivaro.imengine.entity.http.DeleteSessionFromSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.DeleteWdFileEntity;
import com.mivaro.imengine.entity.http.DismissCompanyEntity;
import com.mivaro.imengine.entity.http.DismissLiveRoomEntity;
import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.entity.http.DownloadAllEmojisEntity;
import com.mivaro.imengine.entity.http.DownloadAllPromotionEmojiEntity;
import com.mivaro.imengine.entity.http.DumpOfflineFileEntity;
import com.mivaro.imengine.entity.http.DumpPanFileEntity;
import com.mivaro.imengine.entity.http.EditVCardEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.entity.http.EppAccountBindEntity;
import com.mivaro.imengine.entity.http.EppSendVerifyCodeEntity;
import com.mivaro.imengine.entity.http.ExitCompanyEntity;
import com.mivaro.imengine.entity.http.ExitLiveRoomEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.FileForwardEntity;
import com.mivaro.imengine.entity.http.FileInfoEntity;
import com.mivaro.imengine.entity.http.FileRecallEntity;
import com.mivaro.imengine.entity.http.ForcePCDeviceLogoutEntity;
import com.mivaro.imengine.entity.http.FriendSearchByUserIdEntity;
import com.mivaro.imengine.entity.http.FriendSearchUserEntity;
import com.mivaro.imengine.entity.http.FriendsFollowerEntity;
import com.mivaro.imengine.entity.http.FriendsMyInfoEntity;
import com.mivaro.imengine.entity.http.FriendsTopicInfoEntity;
import com.mivaro.imengine.entity.http.FuzzySearchVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.GetAccessUrlEntity;
import com.mivaro.imengine.entity.http.GetAdminAuthInfoEntity;
import com.mivaro.imengine.entity.http.GetAllMedalsByPageEntity;
import com.mivaro.imengine.entity.http.GetAllVirtualTeamEntity;
import com.mivaro.imengine.entity.http.GetBindUsersInfoEntity;
import com.mivaro.imengine.entity.http.GetBlackListEntity;
import com.mivaro.imengine.entity.http.GetBusinessTypeRspEntity;
import com.mivaro.imengine.entity.http.GetCardCommentListEntity;
import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.entity.http.GetCardMessageListEntity;
import com.mivaro.imengine.entity.http.GetClientOpenApiListEntity;
import com.mivaro.imengine.entity.http.GetCompanyInfoByInviteCodeEntity;
import com.mivaro.imengine.entity.http.GetConferenceShareInfoEntity;
import com.mivaro.imengine.entity.http.GetConfigShowMedalsEntity;
import com.mivaro.imengine.entity.http.GetCountEntity;
import com.mivaro.imengine.entity.http.GetDeepSeekUrlEntity;
import com.mivaro.imengine.entity.http.GetDeviceListEntity;
import com.mivaro.imengine.entity.http.GetEmailsEntity;
import com.mivaro.imengine.entity.http.GetEmojiPacketInfoEntity;
import com.mivaro.imengine.entity.http.GetEmojiPacketListEntity;
import com.mivaro.imengine.entity.http.GetEssenseStatusEntity;
import com.mivaro.imengine.entity.http.GetEventInfoEntity;
import com.mivaro.imengine.entity.http.GetFavoriteListEntity;
import com.mivaro.imengine.entity.http.GetFileListEntity;
import com.mivaro.imengine.entity.http.GetFileReceiveUsersEntity;
import com.mivaro.imengine.entity.http.GetFriendListEntity;
import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.entity.http.GetHistoryMessageEntity;
import com.mivaro.imengine.entity.http.GetHotStatusEntity;
import com.mivaro.imengine.entity.http.GetHotTopicsEntity;
import com.mivaro.imengine.entity.http.GetImgUrlEntity;
import com.mivaro.imengine.entity.http.GetIsrvByCodesEntity;
import com.mivaro.imengine.entity.http.GetIsrvInfoEntity;
import com.mivaro.imengine.entity.http.GetKalendarEntity;
import com.mivaro.imengine.entity.http.GetKalendarSettingEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomFileReceiveUsersEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.entity.http.GetListLivingRoomEntity;
import com.mivaro.imengine.entity.http.GetLiveReplayListEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomInfoEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomInviteMemberEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomMembersEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomStatusEntity;
import com.mivaro.imengine.entity.http.GetMaxSequenceListRspEntity;
import com.mivaro.imengine.entity.http.GetMeetingInfoByNumberEntity;
import com.mivaro.imengine.entity.http.GetMeetingJoinedRecordEntity;
import com.mivaro.imengine.entity.http.GetMeetingRoomInviteMemberEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareQrCodeEntity;
import com.mivaro.imengine.entity.http.GetMemberRewardInfoEntity;
import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.imengine.entity.http.GetMoreCardCommentListEntity;
import com.mivaro.imengine.entity.http.GetMyVideoRoomListEntity;
import com.mivaro.imengine.entity.http.GetNetworkInfoEntity;
import com.mivaro.imengine.entity.http.GetNoticeListEntity;
import com.mivaro.imengine.entity.http.GetOfflineInfoEntity;
import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.GetPanUserEntity;
import com.mivaro.imengine.entity.http.GetPermissionInfoEntity;
import com.mivaro.imengine.entity.http.GetPersonalSettingsEntity;
import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.entity.http.GetPreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.GetPushUrlEntity;
import com.mivaro.imengine.entity.http.GetRedirectUrlEntity;
import com.mivaro.imengine.entity.http.GetRemindCardRspEntity;
import com.mivaro.imengine.entity.http.GetReminderEntity;
import com.mivaro.imengine.entity.http.GetRequestStatusEntity;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.GetRoomOfflineMembersEntity;
import com.mivaro.imengine.entity.http.GetRoomQrCodeEntity;
import com.mivaro.imengine.entity.http.GetRoomReportLengthEntity;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.entity.http.GetScreenCodeEntity;
import com.mivaro.imengine.entity.http.GetScreenMeetingListEntity;
import com.mivaro.imengine.entity.http.GetSessionBlackListEntity;
import com.mivaro.imengine.entity.http.GetShareLinkEntity;
import com.mivaro.imengine.entity.http.GetShareQrCodeEntity;
import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.entity.http.GetStatusByTopicEntity;
import com.mivaro.imengine.entity.http.GetTaskAppListEntity;
import com.mivaro.imengine.entity.http.GetTestPushUrlEntity;
import com.mivaro.imengine.entity.http.GetTimeTableByMeetingIdEntity;
import com.mivaro.imengine.entity.http.GetTimeTableEntity;
import com.mivaro.imengine.entity.http.GetToDoListEntity;
import com.mivaro.imengine.entity.http.GetUnReadMessageRspEntity;
import com.mivaro.imengine.entity.http.GetUserIdentityTokenEntity;
import com.mivaro.imengine.entity.http.GetUserLabelEntity;
import com.mivaro.imengine.entity.http.GetUserLaterInfoEntity;
import com.mivaro.imengine.entity.http.GetUserLaterListEntity;
import com.mivaro.imengine.entity.http.GetUserLoginLogEntity;
import com.mivaro.imengine.entity.http.GetUserMobileEntity;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.GetVideoListEntity;
import com.mivaro.imengine.entity.http.GetVideoRoomJoinedListEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamByIdEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamMemberDetailEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamMembersEntity;
import com.mivaro.imengine.entity.http.GetVoteListEntity;
import com.mivaro.imengine.entity.http.GetVtMobileLocationEntity;
import com.mivaro.imengine.entity.http.GetVtQrCodeEntity;
import com.mivaro.imengine.entity.http.GetWalletSignEntity;
import com.mivaro.imengine.entity.http.GetWdFileListEntity;
import com.mivaro.imengine.entity.http.GetWorkCardRspEntity;
import com.mivaro.imengine.entity.http.GetWorkTaskRspEntity;
import com.mivaro.imengine.entity.http.GetWorkTaskWarnListEntity;
import com.mivaro.imengine.entity.http.GetYQTabUnReadCountEntity;
import com.mivaro.imengine.entity.http.GiveLikeEntity;
import com.mivaro.imengine.entity.http.GiveRewardEntity;
import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.entity.http.GroupReportSaveDraftRspEntity;
import com.mivaro.imengine.entity.http.GroupShareDeleteFileEntity;
import com.mivaro.imengine.entity.http.HandShakeEntity;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.entity.http.ImPushBindEntity;
import com.mivaro.imengine.entity.http.ImPushUnbindEntity;
import com.mivaro.imengine.entity.http.ImageCodeEntity;
import com.mivaro.imengine.entity.http.InviteLiveMemberEntity;
import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.entity.http.JoinCompanyAnonymousEntity;
import com.mivaro.imengine.entity.http.JoinCompanyEntity;
import com.mivaro.imengine.entity.http.JoinLiveRoomEntity;
import com.mivaro.imengine.entity.http.JoinTimeTableEntity;
import com.mivaro.imengine.entity.http.JoinVirtualTeamStatusEntity;
import com.mivaro.imengine.entity.http.KalendarColorEntity;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.KalendarSettingEntity;
import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.entity.http.LaterCreateEntity;
import com.mivaro.imengine.entity.http.LaterQueryByContentEntity;
import com.mivaro.imengine.entity.http.LaterQueryEntity;
import com.mivaro.imengine.entity.http.LaterUpdateEntity;
import com.mivaro.imengine.entity.http.LendCarReportEntity;
import com.mivaro.imengine.entity.http.ListByClassifyEntity;
import com.mivaro.imengine.entity.http.ListCAuthEntity;
import com.mivaro.imengine.entity.http.ListIsrvEntity;
import com.mivaro.imengine.entity.http.ListKalendarEntity;
import com.mivaro.imengine.entity.http.ListTimeTableEntity;
import com.mivaro.imengine.entity.http.LiveGetLinkInfoEntity;
import com.mivaro.imengine.entity.http.LiveInviteRoomMembersEntity;
import com.mivaro.imengine.entity.http.LiveRoomAnswerEntity;
import com.mivaro.imengine.entity.http.LiveRoomQuestionEntity;
import com.mivaro.imengine.entity.http.LiveRoomSendMessageEntity;
import com.mivaro.imengine.entity.http.LoadParticipantEntity;
import com.mivaro.imengine.entity.http.LocationReGeoInfoEntity;
import com.mivaro.imengine.entity.http.LockLiveRoomEntity;
import com.mivaro.imengine.entity.http.MeetingGetHistoryMessageEntity;
import com.mivaro.imengine.entity.http.MeetingGetLinkInfoEntity;
import com.mivaro.imengine.entity.http.MessageDeleteBySeqListEntity;
import com.mivaro.imengine.entity.http.MessageDeleteEntity;
import com.mivaro.imengine.entity.http.MlosCheckMeetingRoomTimeEntity;
import com.mivaro.imengine.entity.http.MlosGetMeetingInfoEntity;
import com.mivaro.imengine.entity.http.MlosLockMeetingRoomTimeEntity;
import com.mivaro.imengine.entity.http.MlosUnLockMeetingRoomTimeEntity;
import com.mivaro.imengine.entity.http.ModifyGroupVcardNameEntity;
import com.mivaro.imengine.entity.http.ModifyTimeTableEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.entity.http.MyIsrvEntity;
import com.mivaro.imengine.entity.http.NewJoinCompanyEntity;
import com.mivaro.imengine.entity.http.NoticeDeleteEntity;
import com.mivaro.imengine.entity.http.ObtainPromotionEnableEntity;
import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.entity.http.PartakeTopicListEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.PersonalAccountRegisterEntity;
import com.mivaro.imengine.entity.http.PersonalAccountUnregisterEntity;
import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.entity.http.PraiseCancelEntity;
import com.mivaro.imengine.entity.http.PraiseDoEntity;
import com.mivaro.imengine.entity.http.PraiseQueryEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.QrLoginFaceRecognitionEntity;
import com.mivaro.imengine.entity.http.QrLoginMobileAuthorizeEntity;
import com.mivaro.imengine.entity.http.QrLoginMobileCancelEntity;
import com.mivaro.imengine.entity.http.QrLoginMobileCommonAuthorizeEntity;
import com.mivaro.imengine.entity.http.QrLoginMobileScanEntity;
import com.mivaro.imengine.entity.http.QueryAdminEntity;
import com.mivaro.imengine.entity.http.QueryAtMessageEntity;
import com.mivaro.imengine.entity.http.QueryAttentionMessageEntity;
import com.mivaro.imengine.entity.http.QueryAttentionPeopleEntity;
import com.mivaro.imengine.entity.http.QueryCalendarDaysEntity;
import com.mivaro.imengine.entity.http.QueryCalendarTypeShowEntity;
import com.mivaro.imengine.entity.http.QueryCompanyAdminsEntity;
import com.mivaro.imengine.entity.http.QueryECommerceBindRelationEntity;
import com.mivaro.imengine.entity.http.QueryIMBindRelationEntity;
import com.mivaro.imengine.entity.http.QueryMessageNoticeEntity;
import com.mivaro.imengine.entity.http.QueryOfficeLocationsEntity;
import com.mivaro.imengine.entity.http.QueryQaEntity;
import com.mivaro.imengine.entity.http.QueryRoomTodoEntity;
import com.mivaro.imengine.entity.http.QuerySopBindRelationEntity;
import com.mivaro.imengine.entity.http.QuerySysMsgStatusEntity;
import com.mivaro.imengine.entity.http.QueryUserJoinApplyEntity;
import com.mivaro.imengine.entity.http.QueryVirtualTeamAuditLogEntity;
import com.mivaro.imengine.entity.http.QueryVoteStatusEntity;
import com.mivaro.imengine.entity.http.QueryVoteUserEntity;
import com.mivaro.imengine.entity.http.QuitRecordsEntity;
import com.mivaro.imengine.entity.http.QuitVirtualTeamEntity;
import com.mivaro.imengine.entity.http.RegisterAccountEntity;
import com.mivaro.imengine.entity.http.RejectTimeTableEntity;
import com.mivaro.imengine.entity.http.RelieveCompanyTrustEntity;
import com.mivaro.imengine.entity.http.RemoveAtMessageEntity;
import com.mivaro.imengine.entity.http.RemoveAttachmentEntity;
import com.mivaro.imengine.entity.http.RemoveBlackListItemEntity;
import com.mivaro.imengine.entity.http.RemoveCommentEntity;
import com.mivaro.imengine.entity.http.RemoveCompanyAdminEntity;
import com.mivaro.imengine.entity.http.RemoveDeviceEntity;
import com.mivaro.imengine.entity.http.RemoveEmojiPacketEntity;
import com.mivaro.imengine.entity.http.RemoveFavoriteEntity;
import com.mivaro.imengine.entity.http.RemoveFriendEntity;
import com.mivaro.imengine.entity.http.RemoveLaterEntity;
import com.mivaro.imengine.entity.http.RemoveOrgEntity;
import com.mivaro.imengine.entity.http.RemoveOrgMemberEntity;
import com.mivaro.imengine.entity.http.RemoveRoomToDoEntity;
import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.entity.http.RemoveTimeTableEntity;
import com.mivaro.imengine.entity.http.RemoveUserLocationEntity;
import com.mivaro.imengine.entity.http.RemoveVoteEntity;
import com.mivaro.imengine.entity.http.RenameCompanyEntity;
import com.mivaro.imengine.entity.http.ReportLocationEntity;
import com.mivaro.imengine.entity.http.ReportMsgEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetAppInfoEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetIntellectRecommendAppListEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetRecommendedAppListEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetRoleListEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchListAppCenterTreeEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchMyAppsByGroupEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchSearchAppsByNameEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.SaveKalendarEntity;
import com.mivaro.imengine.entity.http.SdossCallbackEntity;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.entity.http.SearchMembersEntity;
import com.mivaro.imengine.entity.http.SearchTopicEntity;
import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.entity.http.SendSmsVerifyCodeEntity;
import com.mivaro.imengine.entity.http.ServiceCardMessageSubmitRspEntity;
import com.mivaro.imengine.entity.http.ServiceConfirmApplyEntity;
import com.mivaro.imengine.entity.http.ServiceMenuEntity;
import com.mivaro.imengine.entity.http.ServiceQueryApplyStatusEntity;
import com.mivaro.imengine.entity.http.SetPasswordEntity;
import com.mivaro.imengine.entity.http.SetPersonalSettingsEntity;
import com.mivaro.imengine.entity.http.SetSessionSettingEntity;
import com.mivaro.imengine.entity.http.SetShareKalendarColorEntity;
import com.mivaro.imengine.entity.http.ShareGroupEntity;
import com.mivaro.imengine.entity.http.ShortVideoVersionLatestEntity;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewEntity;
import com.mivaro.imengine.entity.http.SopGetCompanyInfoEntity;
import com.mivaro.imengine.entity.http.SopSearchCompanyEntity;
import com.mivaro.imengine.entity.http.SortEmojiPacketListEntity;
import com.mivaro.imengine.entity.http.StartPreLiveRoomEntity;
import com.mivaro.imengine.entity.http.StartPreMeetingRoomEntity;
import com.mivaro.imengine.entity.http.StartPushLiveRoomEntity;
import com.mivaro.imengine.entity.http.StatusDestoryEntity;
import com.mivaro.imengine.entity.http.StatusGetCommentsEntity;
import com.mivaro.imengine.entity.http.StatusGetLatestPicturesEntity;
import com.mivaro.imengine.entity.http.StatusShowByIdEntity;
import com.mivaro.imengine.entity.http.StatusTimelineEntity;
import com.mivaro.imengine.entity.http.SubAppEntity;
import com.mivaro.imengine.entity.http.TopSessionsEntity;
import com.mivaro.imengine.entity.http.TransAttachByEmailEntity;
import com.mivaro.imengine.entity.http.TransferAdminEntity;
import com.mivaro.imengine.entity.http.TransferLiveRoomOwnerEntity;
import com.mivaro.imengine.entity.http.TransferSessionToSessionGroupEntity;
import com.mivaro.imengine.entity.http.UnbindRelationEntity;
import com.mivaro.imengine.entity.http.UnbindRelationLogoutEntity;
import com.mivaro.imengine.entity.http.UnsubAppEntity;
import com.mivaro.imengine.entity.http.UpdateFaceStatusEntity;
import com.mivaro.imengine.entity.http.UpdateKalendarSettingEntity;
import com.mivaro.imengine.entity.http.UpdateKalendarVisibilityEntity;
import com.mivaro.imengine.entity.http.UpdateMessageNoticeEntity;
import com.mivaro.imengine.entity.http.UpdateMomentsCoverEntity;
import com.mivaro.imengine.entity.http.UpdateOfficeLocationEntity;
import com.mivaro.imengine.entity.http.UpdateOrgEntity;
import com.mivaro.imengine.entity.http.UpdateOrgMemberEntity;
import com.mivaro.imengine.entity.http.UpdatePreLiveEntity;
import com.mivaro.imengine.entity.http.UpdatePreMeetingEntity;
import com.mivaro.imengine.entity.http.UpdateRecognitionEntity;
import com.mivaro.imengine.entity.http.UpdateRoomToDoEntity;
import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.entity.http.UpdateSessionGroupEntity;
import com.mivaro.imengine.entity.http.UpdateStatusEntity;
import com.mivaro.imengine.entity.http.UpdateUserReceiptEntity;
import com.mivaro.imengine.entity.http.UploadCalendarAttachmentEntity;
import com.mivaro.imengine.entity.http.UploadEntity;
import com.mivaro.imengine.entity.http.UploadFileEntity;
import com.mivaro.imengine.entity.http.UploadPushStatusEntity;
import com.mivaro.imengine.entity.http.UserExperienceSubmitEntity;
import com.mivaro.imengine.entity.http.VerifyPasswordEntity;
import com.mivaro.imengine.entity.http.VerifyTokenEntity;
import com.mivaro.imengine.entity.http.ViewQueryEntity;
import com.mivaro.imengine.entity.http.ViewReportEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.WdSdossCallbackEntity;
import com.mivaro.imengine.entity.http.WorkbenchAddPopularAppEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetPopularAppListEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetRecentUsedIAppListEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetWorkbenchAgencyInfoEntity;
import com.mivaro.imengine.entity.http.WorkbenchRemovePopularAppEntity;
import com.mivaro.imengine.entity.http.WorkbenchSavePopularAppListEntity;
import com.mivaro.imengine.entity.http.WorkbenchSubmitApproveProcessEntity;
import com.mivaro.imengine.entity.http.WorkbenchSubmitIappStatisticsLoggerEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.task.ChangeLiveReplayDateTask;
import com.mivaro.imengine.http.task.ChangeLiveReplayEnableTask;
import com.mivaro.imengine.http.task.CommissionTimeTableTask;
import com.mivaro.imengine.http.task.CreateGroupTask;
import com.mivaro.imengine.http.task.CreateTimeTableTask;
import com.mivaro.imengine.http.task.GetConferenceShareInfoTask;
import com.mivaro.imengine.http.task.GetKalendarSettingTask;
import com.mivaro.imengine.http.task.GetKalendarTask;
import com.mivaro.imengine.http.task.GetTimeTableTask;
import com.mivaro.imengine.http.task.HttpAICreateNewSessionTask;
import com.mivaro.imengine.http.task.HttpAddCardCommentTask;
import com.mivaro.imengine.http.task.HttpAddCommentTask;
import com.mivaro.imengine.http.task.HttpAddCompanyAdminsTask;
import com.mivaro.imengine.http.task.HttpAddCrashLogTask;
import com.mivaro.imengine.http.task.HttpAddEmojiPacketTask;
import com.mivaro.imengine.http.task.HttpAddEmojiTask;
import com.mivaro.imengine.http.task.HttpAddEmployeeTask;
import com.mivaro.imengine.http.task.HttpAddFavoriteTask;
import com.mivaro.imengine.http.task.HttpAddFriendRequestTask;
import com.mivaro.imengine.http.task.HttpAddOfficeLocationTask;
import com.mivaro.imengine.http.task.HttpAddOrgMemberTask;
import com.mivaro.imengine.http.task.HttpAddOrgTask;
import com.mivaro.imengine.http.task.HttpAddPraiseTask;
import com.mivaro.imengine.http.task.HttpAddSessionBlackListTask;
import com.mivaro.imengine.http.task.HttpAddSessionToSessionGroupTask;
import com.mivaro.imengine.http.task.HttpAddSuggestTask;
import com.mivaro.imengine.http.task.HttpAddTaskComment;
import com.mivaro.imengine.http.task.HttpAddVirtualTeamAdminTask;
import com.mivaro.imengine.http.task.HttpAddVirtualTeamGroupTask;
import com.mivaro.imengine.http.task.HttpApplyCompanyTrustTask;
import com.mivaro.imengine.http.task.HttpApplyLiveRoomSpeakerTask;
import com.mivaro.imengine.http.task.HttpAtSessionReceiptTask;
import com.mivaro.imengine.http.task.HttpAttentionPeopleTask;
import com.mivaro.imengine.http.task.HttpAttentionSessionReceiptTask;
import com.mivaro.imengine.http.task.HttpAuditVirtualTeamDetailTask;
import com.mivaro.imengine.http.task.HttpAuditVirtualTeamMemberTask;
import com.mivaro.imengine.http.task.HttpAuditVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpBatchAddFavoriteTask;
import com.mivaro.imengine.http.task.HttpBatchAddVirtualTeamMemberTask;
import com.mivaro.imengine.http.task.HttpBatchUpdateSessionToSessionGroupTask;
import com.mivaro.imengine.http.task.HttpBlogFollowTask;
import com.mivaro.imengine.http.task.HttpBlogGetMyStatusListTask;
import com.mivaro.imengine.http.task.HttpCancelPraiseTask;
import com.mivaro.imengine.http.task.HttpCancelPreLiveTask;
import com.mivaro.imengine.http.task.HttpCancelPreMeetingTask;
import com.mivaro.imengine.http.task.HttpChangeEmojiOrderTask;
import com.mivaro.imengine.http.task.HttpChangeLiveRoomMuteTask;
import com.mivaro.imengine.http.task.HttpChangeLiveRoomSpeakerTask;
import com.mivaro.imengine.http.task.HttpChangeLiveSettingTask;
import com.mivaro.imengine.http.task.HttpChangePhoneNumberTask;
import com.mivaro.imengine.http.task.HttpCheckMobileRegisterTask;
import com.mivaro.imengine.http.task.HttpCheckRegisterTask;
import com.mivaro.imengine.http.task.HttpCheckSmsVerifyCodeTask;
import com.mivaro.imengine.http.task.HttpCheckUserFormAllTask;
import com.mivaro.imengine.http.task.HttpCheckWdValidateTask;
import com.mivaro.imengine.http.task.HttpClaimWorkTask;
import com.mivaro.imengine.http.task.HttpClickLogTask;
import com.mivaro.imengine.http.task.HttpClientVersionCheckTask;
import com.mivaro.imengine.http.task.HttpCloudGetDownloadUrlTask;
import com.mivaro.imengine.http.task.HttpCloudGetFileListByTypeTask;
import com.mivaro.imengine.http.task.HttpCloudGetFileListTask;
import com.mivaro.imengine.http.task.HttpCloudSearchTask;
import com.mivaro.imengine.http.task.HttpCloudTokenBindCheckTask;
import com.mivaro.imengine.http.task.HttpCloudTokenBindTask;
import com.mivaro.imengine.http.task.HttpCloudTokenSendSmsCodeTask;
import com.mivaro.imengine.http.task.HttpCloudTokenSyncCheckTask;
import com.mivaro.imengine.http.task.HttpCloudTokenUnbindTask;
import com.mivaro.imengine.http.task.HttpCommentAgentSessionTask;
import com.mivaro.imengine.http.task.HttpCompanyRegisterTask;
import com.mivaro.imengine.http.task.HttpCompleteRoomToDoTask;
import com.mivaro.imengine.http.task.HttpCompleteWorkTask;
import com.mivaro.imengine.http.task.HttpConfirmAddFriendTask;
import com.mivaro.imengine.http.task.HttpConfirmApplyTask;
import com.mivaro.imengine.http.task.HttpConfirmJoinVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpCopyWdFileTask;
import com.mivaro.imengine.http.task.HttpCreateDefaultHeadImageTask;
import com.mivaro.imengine.http.task.HttpCreateLiveRoomTask;
import com.mivaro.imengine.http.task.HttpCreatePreLiveTask;
import com.mivaro.imengine.http.task.HttpCreatePreMeetingTask;
import com.mivaro.imengine.http.task.HttpCreateRoomToDoTask;
import com.mivaro.imengine.http.task.HttpCreateRosterItemTask;
import com.mivaro.imengine.http.task.HttpCreateSessionGroupTask;
import com.mivaro.imengine.http.task.HttpCreateTask;
import com.mivaro.imengine.http.task.HttpCreateVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpCreateVoteTask;
import com.mivaro.imengine.http.task.HttpCreateWorkTask;
import com.mivaro.imengine.http.task.HttpDelSessionBlackListTask;
import com.mivaro.imengine.http.task.HttpDeleteAttentionMessageTask;
import com.mivaro.imengine.http.task.HttpDeleteCardCommentTask;
import com.mivaro.imengine.http.task.HttpDeleteEmojiTask;
import com.mivaro.imengine.http.task.HttpDeleteMyVideoRoomTask;
import com.mivaro.imengine.http.task.HttpDeleteOfficeLocationTask;
import com.mivaro.imengine.http.task.HttpDeletePanFileTask;
import com.mivaro.imengine.http.task.HttpDeleteSessionFromSessionGroupTask;
import com.mivaro.imengine.http.task.HttpDeleteSessionGroupTask;
import com.mivaro.imengine.http.task.HttpDeleteVirtualTeamAdminTask;
import com.mivaro.imengine.http.task.HttpDeleteVirtualTeamGroupTask;
import com.mivaro.imengine.http.task.HttpDeleteVirtualTeamMemberTask;
import com.mivaro.imengine.http.task.HttpDeleteWdFileTask;
import com.mivaro.imengine.http.task.HttpDeleteWorkTask;
import com.mivaro.imengine.http.task.HttpDismissCompanyTask;
import com.mivaro.imengine.http.task.HttpDismissLiveRoomTask;
import com.mivaro.imengine.http.task.HttpDissolveVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpDownloadAllEmojisTask;
import com.mivaro.imengine.http.task.HttpDownloadAllPromotionEmojiTask;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.task.HttpDumpOfflineFileTask;
import com.mivaro.imengine.http.task.HttpDumpPanFileTask;
import com.mivaro.imengine.http.task.HttpEditVcardTask;
import com.mivaro.imengine.http.task.HttpEppAccountBindTask;
import com.mivaro.imengine.http.task.HttpEppSendVerifyCodeTask;
import com.mivaro.imengine.http.task.HttpExitCompanyTask;
import com.mivaro.imengine.http.task.HttpExitLiveRoomTask;
import com.mivaro.imengine.http.task.HttpFileForwardTask;
import com.mivaro.imengine.http.task.HttpFileRecallTask;
import com.mivaro.imengine.http.task.HttpFollowWorkTask;
import com.mivaro.imengine.http.task.HttpForcePCDeviceLogoutTask;
import com.mivaro.imengine.http.task.HttpFriendSearchByUserIdTask;
import com.mivaro.imengine.http.task.HttpFriendSearchUserTask;
import com.mivaro.imengine.http.task.HttpFuzzySearchVirtualTeamMemberTask;
import com.mivaro.imengine.http.task.HttpGetAccessUrlTask;
import com.mivaro.imengine.http.task.HttpGetAdminAuthInfoTask;
import com.mivaro.imengine.http.task.HttpGetAllMedalsByPageTask;
import com.mivaro.imengine.http.task.HttpGetAllVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpGetBindUsersInfoTask;
import com.mivaro.imengine.http.task.HttpGetBlackListTask;
import com.mivaro.imengine.http.task.HttpGetBlogFollowerListTask;
import com.mivaro.imengine.http.task.HttpGetBlogMyCommentListTask;
import com.mivaro.imengine.http.task.HttpGetBlogMyPraiseListTask;
import com.mivaro.imengine.http.task.HttpGetBusinessTypeListTask;
import com.mivaro.imengine.http.task.HttpGetCardCommentListTask;
import com.mivaro.imengine.http.task.HttpGetCardContentTask;
import com.mivaro.imengine.http.task.HttpGetCardInfoListTask;
import com.mivaro.imengine.http.task.HttpGetCardMessageListTask;
import com.mivaro.imengine.http.task.HttpGetClassifyListTask;
import com.mivaro.imengine.http.task.HttpGetClientOpenApiListTask;
import com.mivaro.imengine.http.task.HttpGetCompanyInfoByInviteCodeTask;
import com.mivaro.imengine.http.task.HttpGetConfigShowMedalsTask;
import com.mivaro.imengine.http.task.HttpGetCountTask;
import com.mivaro.imengine.http.task.HttpGetDeepSeekUrlTask;
import com.mivaro.imengine.http.task.HttpGetDeviceListTask;
import com.mivaro.imengine.http.task.HttpGetEmailsTask;
import com.mivaro.imengine.http.task.HttpGetEmojiPacketInfoTask;
import com.mivaro.imengine.http.task.HttpGetEmojiPacketListTask;
import com.mivaro.imengine.http.task.HttpGetEssenseStatusTask;
import com.mivaro.imengine.http.task.HttpGetEventInfoTask;
import com.mivaro.imengine.http.task.HttpGetFavoriteListTask;
import com.mivaro.imengine.http.task.HttpGetFileListTask;
import com.mivaro.imengine.http.task.HttpGetFileReceiveUsersTask;
import com.mivaro.imengine.http.task.HttpGetFriendListTask;
import com.mivaro.imengine.http.task.HttpGetFriendsMyInfoTask;
import com.mivaro.imengine.http.task.HttpGetFriendsTopicInfoTask;
import com.mivaro.imengine.http.task.HttpGetGroupReportByIdTask;
import com.mivaro.imengine.http.task.HttpGetGroupReportInfoTask;
import com.mivaro.imengine.http.task.HttpGetHistoryMessageTask;
import com.mivaro.imengine.http.task.HttpGetHotStatusTask;
import com.mivaro.imengine.http.task.HttpGetHotTopicsTask;
import com.mivaro.imengine.http.task.HttpGetImgUrlTask;
import com.mivaro.imengine.http.task.HttpGetIsrvByCodesTask;
import com.mivaro.imengine.http.task.HttpGetIsrvInfoTask;
import com.mivaro.imengine.http.task.HttpGetLargeRoomFileReceiveUsersTask;
import com.mivaro.imengine.http.task.HttpGetLargeRoomMembersTask;
import com.mivaro.imengine.http.task.HttpGetLargeRoomUsersTask;
import com.mivaro.imengine.http.task.HttpGetListLivingRoomTask;
import com.mivaro.imengine.http.task.HttpGetLiveReplayListTask;
import com.mivaro.imengine.http.task.HttpGetLiveRoomInfoTask;
import com.mivaro.imengine.http.task.HttpGetLiveRoomInviteMemberTask;
import com.mivaro.imengine.http.task.HttpGetLiveRoomMembersTask;
import com.mivaro.imengine.http.task.HttpGetLiveRoomStatusTask;
import com.mivaro.imengine.http.task.HttpGetMaxSequenceListTask;
import com.mivaro.imengine.http.task.HttpGetMeetingInfoByNumberTask;
import com.mivaro.imengine.http.task.HttpGetMeetingJoinedRecordTask;
import com.mivaro.imengine.http.task.HttpGetMeetingRoomInviteMemberTask;
import com.mivaro.imengine.http.task.HttpGetMeetingShareLinkTask;
import com.mivaro.imengine.http.task.HttpGetMeetingShareQrCodeTask;
import com.mivaro.imengine.http.task.HttpGetMemberRewardInfoTask;
import com.mivaro.imengine.http.task.HttpGetMobileLocationTask;
import com.mivaro.imengine.http.task.HttpGetMoreCardCommentListTask;
import com.mivaro.imengine.http.task.HttpGetMyVideoRoomListTask;
import com.mivaro.imengine.http.task.HttpGetNetworkInfoTask;
import com.mivaro.imengine.http.task.HttpGetNoticeListTask;
import com.mivaro.imengine.http.task.HttpGetOfflineInfoTask;
import com.mivaro.imengine.http.task.HttpGetOrgAndEmpTask;
import com.mivaro.imengine.http.task.HttpGetPanUserTask;
import com.mivaro.imengine.http.task.HttpGetPermissionInfoTask;
import com.mivaro.imengine.http.task.HttpGetPersonalSettingsTask;
import com.mivaro.imengine.http.task.HttpGetPreLiveInfoTask;
import com.mivaro.imengine.http.task.HttpGetPreMeetingInfoTask;
import com.mivaro.imengine.http.task.HttpGetPushUrlTask;
import com.mivaro.imengine.http.task.HttpGetRedirectUrlTask;
import com.mivaro.imengine.http.task.HttpGetRemindCardListTask;
import com.mivaro.imengine.http.task.HttpGetReminderTask;
import com.mivaro.imengine.http.task.HttpGetRequestStatusTask;
import com.mivaro.imengine.http.task.HttpGetReveGeoInfoTask;
import com.mivaro.imengine.http.task.HttpGetRewardSummaryTask;
import com.mivaro.imengine.http.task.HttpGetRoomOfflineMembersListTask;
import com.mivaro.imengine.http.task.HttpGetRoomQrCodeTask;
import com.mivaro.imengine.http.task.HttpGetRoomReportLengthTask;
import com.mivaro.imengine.http.task.HttpGetRosterTask;
import com.mivaro.imengine.http.task.HttpGetScreenCodeTask;
import com.mivaro.imengine.http.task.HttpGetScreenMeetingListTask;
import com.mivaro.imengine.http.task.HttpGetSessionBlackListTask;
import com.mivaro.imengine.http.task.HttpGetShareLinkTask;
import com.mivaro.imengine.http.task.HttpGetShareQrCodeTask;
import com.mivaro.imengine.http.task.HttpGetSquareStatusListTask;
import com.mivaro.imengine.http.task.HttpGetSquareStatusTask;
import com.mivaro.imengine.http.task.HttpGetStatusByTopicTask;
import com.mivaro.imengine.http.task.HttpGetTaskAppListTask;
import com.mivaro.imengine.http.task.HttpGetTestPushUrlTask;
import com.mivaro.imengine.http.task.HttpGetTimeTableByMeetingIdTask;
import com.mivaro.imengine.http.task.HttpGetToDoListTask;
import com.mivaro.imengine.http.task.HttpGetUnReadMessageTask;
import com.mivaro.imengine.http.task.HttpGetUserIdentityTokenTask;
import com.mivaro.imengine.http.task.HttpGetUserLabelTask;
import com.mivaro.imengine.http.task.HttpGetUserLaterInfoTask;
import com.mivaro.imengine.http.task.HttpGetUserLaterListTask;
import com.mivaro.imengine.http.task.HttpGetUserLoginLogTask;
import com.mivaro.imengine.http.task.HttpGetUserMobileTask;
import com.mivaro.imengine.http.task.HttpGetVcardsByMobileTask;
import com.mivaro.imengine.http.task.HttpGetVerifyCodeTicketTask;
import com.mivaro.imengine.http.task.HttpGetVideoListTask;
import com.mivaro.imengine.http.task.HttpGetVideoRoomJoinedListTask;
import com.mivaro.imengine.http.task.HttpGetVirtualTeamByIdTask;
import com.mivaro.imengine.http.task.HttpGetVirtualTeamGroupTask;
import com.mivaro.imengine.http.task.HttpGetVirtualTeamMemberDetailTask;
import com.mivaro.imengine.http.task.HttpGetVirtualTeamMembersTask;
import com.mivaro.imengine.http.task.HttpGetVoteInfoTask;
import com.mivaro.imengine.http.task.HttpGetVoteListTask;
import com.mivaro.imengine.http.task.HttpGetVtMobileLocationTask;
import com.mivaro.imengine.http.task.HttpGetVtQrCodeTask;
import com.mivaro.imengine.http.task.HttpGetWalletSignTask;
import com.mivaro.imengine.http.task.HttpGetWdFileListTask;
import com.mivaro.imengine.http.task.HttpGetWorkTaskWarnListTask;
import com.mivaro.imengine.http.task.HttpGetYQTabUnReadCountTask;
import com.mivaro.imengine.http.task.HttpGiveLikeTask;
import com.mivaro.imengine.http.task.HttpGiveRewardTask;
import com.mivaro.imengine.http.task.HttpGrantVirtualTeamAuthorityTask;
import com.mivaro.imengine.http.task.HttpGroupReportCreateTask;
import com.mivaro.imengine.http.task.HttpGroupShareDeleteFileTask;
import com.mivaro.imengine.http.task.HttpHandShakeTask;
import com.mivaro.imengine.http.task.HttpIMSubmitLogAnonymousTask;
import com.mivaro.imengine.http.task.HttpImPushBindTask;
import com.mivaro.imengine.http.task.HttpImPushUnbindTask;
import com.mivaro.imengine.http.task.HttpImageCodeTask;
import com.mivaro.imengine.http.task.HttpInviteLiveMemberTask;
import com.mivaro.imengine.http.task.HttpInviteVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpIsrvArticleReadLogTask;
import com.mivaro.imengine.http.task.HttpIsrvForwardLogTask;
import com.mivaro.imengine.http.task.HttpIsrvSendWelcomeMessageTask;
import com.mivaro.imengine.http.task.HttpJoinCompanyAnonymousTask;
import com.mivaro.imengine.http.task.HttpJoinCompanyTask;
import com.mivaro.imengine.http.task.HttpJoinLiveRoomTask;
import com.mivaro.imengine.http.task.HttpJoinVirtualTeamStatusTask;
import com.mivaro.imengine.http.task.HttpLargeRoomSearchMemberTask;
import com.mivaro.imengine.http.task.HttpLaterCreateTask;
import com.mivaro.imengine.http.task.HttpLaterQueryByContentTask;
import com.mivaro.imengine.http.task.HttpLaterQueryTask;
import com.mivaro.imengine.http.task.HttpLaterUpdateTask;
import com.mivaro.imengine.http.task.HttpLendCarReportTask;
import com.mivaro.imengine.http.task.HttpListByClassifyTask;
import com.mivaro.imengine.http.task.HttpListCAuthTask;
import com.mivaro.imengine.http.task.HttpListIsrvTask;
import com.mivaro.imengine.http.task.HttpLiveGetLinkInfoTask;
import com.mivaro.imengine.http.task.HttpLiveInviteRoomMembersTask;
import com.mivaro.imengine.http.task.HttpLiveRoomAnswerTask;
import com.mivaro.imengine.http.task.HttpLiveRoomQuestionTask;
import com.mivaro.imengine.http.task.HttpLiveRoomSendMessageTask;
import com.mivaro.imengine.http.task.HttpLoadParticipantTask;
import com.mivaro.imengine.http.task.HttpLockLiveRoomTask;
import com.mivaro.imengine.http.task.HttpMeetingGetHistoryMessageTask;
import com.mivaro.imengine.http.task.HttpMeetingGetLinkInfoTask;
import com.mivaro.imengine.http.task.HttpMessageDeleteBySeqListTask;
import com.mivaro.imengine.http.task.HttpMessageDeleteTask;
import com.mivaro.imengine.http.task.HttpModifyGroupVcardNameTask;
import com.mivaro.imengine.http.task.HttpModifyVirtualTeamGroupTask;
import com.mivaro.imengine.http.task.HttpModifyVirtualTeamInfoTask;
import com.mivaro.imengine.http.task.HttpModifyVirtualTeamMemberInfoTask;
import com.mivaro.imengine.http.task.HttpMyIsrvTask;
import com.mivaro.imengine.http.task.HttpNewJoinCompanyTask;
import com.mivaro.imengine.http.task.HttpNoticeDeleteTask;
import com.mivaro.imengine.http.task.HttpObtainPromotionEnableTask;
import com.mivaro.imengine.http.task.HttpPartakeTopicListTask;
import com.mivaro.imengine.http.task.HttpPassportLoginTask;
import com.mivaro.imengine.http.task.HttpPersonalAccountRegisterTask;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.imengine.http.task.HttpPraiseCancelTask;
import com.mivaro.imengine.http.task.HttpPraiseDoTask;
import com.mivaro.imengine.http.task.HttpPraiseQueryTask;
import com.mivaro.imengine.http.task.HttpQrLoginFaceRecognitionTask;
import com.mivaro.imengine.http.task.HttpQrLoginMobileAuthorizeTask;
import com.mivaro.imengine.http.task.HttpQrLoginMobileCancelTask;
import com.mivaro.imengine.http.task.HttpQrLoginMobileCommonAuthorizeTask;
import com.mivaro.imengine.http.task.HttpQrLoginMobileScanTask;
import com.mivaro.imengine.http.task.HttpQueryAdminTask;
import com.mivaro.imengine.http.task.HttpQueryAtMessageTask;
import com.mivaro.imengine.http.task.HttpQueryAttentionMessageTask;
import com.mivaro.imengine.http.task.HttpQueryAttentionPeopleTask;
import com.mivaro.imengine.http.task.HttpQueryCompanyAdminsTask;
import com.mivaro.imengine.http.task.HttpQueryECommerceBindRelationTask;
import com.mivaro.imengine.http.task.HttpQueryIMBindRelationTask;
import com.mivaro.imengine.http.task.HttpQueryMessageNoticeTask;
import com.mivaro.imengine.http.task.HttpQueryOfficeLocationsTask;
import com.mivaro.imengine.http.task.HttpQueryQaTask;
import com.mivaro.imengine.http.task.HttpQueryRoomTodoTask;
import com.mivaro.imengine.http.task.HttpQuerySopBindRelationTask;
import com.mivaro.imengine.http.task.HttpQuerySysMsgStatusTask;
import com.mivaro.imengine.http.task.HttpQueryUserJoinApplyTask;
import com.mivaro.imengine.http.task.HttpQueryVirtualTeamAuditLogTask;
import com.mivaro.imengine.http.task.HttpQueryVoteStatusTask;
import com.mivaro.imengine.http.task.HttpQueryVoteUserTask;
import com.mivaro.imengine.http.task.HttpQueryWorkTask;
import com.mivaro.imengine.http.task.HttpQuitRecordsTask;
import com.mivaro.imengine.http.task.HttpQuitVirtualTeamTask;
import com.mivaro.imengine.http.task.HttpRegisterAccountTask;
import com.mivaro.imengine.http.task.HttpRelieveCompanyTrustTask;
import com.mivaro.imengine.http.task.HttpRemoveAtMessageTask;
import com.mivaro.imengine.http.task.HttpRemoveBlackListItemTask;
import com.mivaro.imengine.http.task.HttpRemoveCommentTask;
import com.mivaro.imengine.http.task.HttpRemoveCompanyAdminTask;
import com.mivaro.imengine.http.task.HttpRemoveDeviceTask;
import com.mivaro.imengine.http.task.HttpRemoveEmojiPacketTask;
import com.mivaro.imengine.http.task.HttpRemoveFavoriteTask;
import com.mivaro.imengine.http.task.HttpRemoveFriendTask;
import com.mivaro.imengine.http.task.HttpRemoveLaterTask;
import com.mivaro.imengine.http.task.HttpRemoveOrgMemberTask;
import com.mivaro.imengine.http.task.HttpRemoveOrgTask;
import com.mivaro.imengine.http.task.HttpRemoveRoomToDoTask;
import com.mivaro.imengine.http.task.HttpRemoveRosterItemTask;
import com.mivaro.imengine.http.task.HttpRemoveUserLocationTask;
import com.mivaro.imengine.http.task.HttpRemoveVoteTask;
import com.mivaro.imengine.http.task.HttpRenameCompanyTask;
import com.mivaro.imengine.http.task.HttpReportLocationTask;
import com.mivaro.imengine.http.task.HttpReportMsgTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchGetAppInfoTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchGetIntellectRecommendAppListTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchGetRecommendAppListTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchGetRoleListTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchListAppCenterTreeTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchMyAppsByGroupTask;
import com.mivaro.imengine.http.task.HttpRoleWorkbenchSearchAppByNameTask;
import com.mivaro.imengine.http.task.HttpSdossCallbackTask;
import com.mivaro.imengine.http.task.HttpSearchLiveRoomMemberTask;
import com.mivaro.imengine.http.task.HttpSearchMembersTask;
import com.mivaro.imengine.http.task.HttpSearchTopicTask;
import com.mivaro.imengine.http.task.HttpSearchUserTask;
import com.mivaro.imengine.http.task.HttpSendMobileVerifyCodeTask;
import com.mivaro.imengine.http.task.HttpSendSmsVerifyCodeTask;
import com.mivaro.imengine.http.task.HttpSendVoteResultTask;
import com.mivaro.imengine.http.task.HttpServiceCardMessageSubmitTask;
import com.mivaro.imengine.http.task.HttpServiceConfirmApplyTask;
import com.mivaro.imengine.http.task.HttpServiceMenuTask;
import com.mivaro.imengine.http.task.HttpServiceQueryApplyStatusTask;
import com.mivaro.imengine.http.task.HttpSetOpenSearchTask;
import com.mivaro.imengine.http.task.HttpSetOpenViewCompanyInfoTask;
import com.mivaro.imengine.http.task.HttpSetOpenViewMobileTask;
import com.mivaro.imengine.http.task.HttpSetPasswordTask;
import com.mivaro.imengine.http.task.HttpSetSessionSettingTask;
import com.mivaro.imengine.http.task.HttpShareGroupTask;
import com.mivaro.imengine.http.task.HttpShortVideoVersionLatestTask;
import com.mivaro.imengine.http.task.HttpSopGetCompanyInfoTask;
import com.mivaro.imengine.http.task.HttpSopSearchCompanyTask;
import com.mivaro.imengine.http.task.HttpSortEmojiPacketListTask;
import com.mivaro.imengine.http.task.HttpStartPreLiveRoomTask;
import com.mivaro.imengine.http.task.HttpStartPreMeetingRoomTask;
import com.mivaro.imengine.http.task.HttpStartPushLiveRoomTask;
import com.mivaro.imengine.http.task.HttpStatusDestoryTask;
import com.mivaro.imengine.http.task.HttpStatusGetCommentsTask;
import com.mivaro.imengine.http.task.HttpStatusGetLatestPicturesTask;
import com.mivaro.imengine.http.task.HttpStatusHomeTimelineTask;
import com.mivaro.imengine.http.task.HttpStatusShowByIdTask;
import com.mivaro.imengine.http.task.HttpStatusUserTimelineTask;
import com.mivaro.imengine.http.task.HttpSubAppTask;
import com.mivaro.imengine.http.task.HttpSubmitClickEventLogTask;
import com.mivaro.imengine.http.task.HttpSubmitForwardFileLogTask;
import com.mivaro.imengine.http.task.HttpSubmitInsecurityUrlLogTask;
import com.mivaro.imengine.http.task.HttpSubmitLanguageTypeTask;
import com.mivaro.imengine.http.task.HttpSubmitLocationTask;
import com.mivaro.imengine.http.task.HttpSubmitLoginLogTask;
import com.mivaro.imengine.http.task.HttpSubmitLookPhoneNumberLogTask;
import com.mivaro.imengine.http.task.HttpSubmitOpenFileExternallyLogTask;
import com.mivaro.imengine.http.task.HttpSubmitSendEmojiPacketEmojiLogTask;
import com.mivaro.imengine.http.task.HttpSubmitThemeLogTask;
import com.mivaro.imengine.http.task.HttpSubmitVoiceToTextLogTask;
import com.mivaro.imengine.http.task.HttpTopSessionsTask;
import com.mivaro.imengine.http.task.HttpTransAttachByEmailTask;
import com.mivaro.imengine.http.task.HttpTransferAdminTask;
import com.mivaro.imengine.http.task.HttpTransferLiveRoomOwnerTask;
import com.mivaro.imengine.http.task.HttpTransferSessionToSessionGroupTask;
import com.mivaro.imengine.http.task.HttpUnbindRelationLogoutTask;
import com.mivaro.imengine.http.task.HttpUnbindRelationTask;
import com.mivaro.imengine.http.task.HttpUnsubAppTask;
import com.mivaro.imengine.http.task.HttpUpdateFaceStatusTask;
import com.mivaro.imengine.http.task.HttpUpdateMessageNoticeTask;
import com.mivaro.imengine.http.task.HttpUpdateMomentsCoverTask;
import com.mivaro.imengine.http.task.HttpUpdateOfficeLocationTask;
import com.mivaro.imengine.http.task.HttpUpdateOrgMemberTask;
import com.mivaro.imengine.http.task.HttpUpdateOrgTask;
import com.mivaro.imengine.http.task.HttpUpdatePreLiveTask;
import com.mivaro.imengine.http.task.HttpUpdatePreMeetingTask;
import com.mivaro.imengine.http.task.HttpUpdateRecognitionTask;
import com.mivaro.imengine.http.task.HttpUpdateRoomToDoTask;
import com.mivaro.imengine.http.task.HttpUpdateRosterItemTask;
import com.mivaro.imengine.http.task.HttpUpdateSessionGroupTask;
import com.mivaro.imengine.http.task.HttpUpdateStatusTask;
import com.mivaro.imengine.http.task.HttpUpdateUserReceiptTask;
import com.mivaro.imengine.http.task.HttpUploadFileTask;
import com.mivaro.imengine.http.task.HttpUploadPushStatusTask;
import com.mivaro.imengine.http.task.HttpUploadTask;
import com.mivaro.imengine.http.task.HttpUserExperienceSubmitTask;
import com.mivaro.imengine.http.task.HttpVerifyPasswordTask;
import com.mivaro.imengine.http.task.HttpVerifyTokenTask;
import com.mivaro.imengine.http.task.HttpViewQueryTask;
import com.mivaro.imengine.http.task.HttpViewReportTask;
import com.mivaro.imengine.http.task.HttpWdSdossCallbackTask;
import com.mivaro.imengine.http.task.HttpWorkbenchAddPopularAppTask;
import com.mivaro.imengine.http.task.HttpWorkbenchGetPopularAppListTask;
import com.mivaro.imengine.http.task.HttpWorkbenchGetRecentUsedIAppListTask;
import com.mivaro.imengine.http.task.HttpWorkbenchGetWorkbenchAgencyInfoTask;
import com.mivaro.imengine.http.task.HttpWorkbenchRemovePopularAppTask;
import com.mivaro.imengine.http.task.HttpWorkbenchSavePopularAppListTask;
import com.mivaro.imengine.http.task.HttpWorkbenchSubmitApproveProcessTask;
import com.mivaro.imengine.http.task.HttpWorkbenchSubmitIAppStatisticsLoggerTask;
import com.mivaro.imengine.http.task.JoinTimeTableTask;
import com.mivaro.imengine.http.task.ListKalendarTask;
import com.mivaro.imengine.http.task.ListTimeTableTask;
import com.mivaro.imengine.http.task.MlosCheckMeetingRoomTimeTask;
import com.mivaro.imengine.http.task.MlosGetMeetingInfoTask;
import com.mivaro.imengine.http.task.MlosLockMeetingRoomTimeTask;
import com.mivaro.imengine.http.task.MlosUnLockMeetingRoomTimeTask;
import com.mivaro.imengine.http.task.ModifyTimeTableTask;
import com.mivaro.imengine.http.task.PersonalAccountUnregisterTask;
import com.mivaro.imengine.http.task.QueryCalendarDaysTask;
import com.mivaro.imengine.http.task.QueryCalendarTypeShowTask;
import com.mivaro.imengine.http.task.RejectTimeTableTask;
import com.mivaro.imengine.http.task.RemoveAttachmentTask;
import com.mivaro.imengine.http.task.RemoveTimeTableTask;
import com.mivaro.imengine.http.task.SaveKalendarTask;
import com.mivaro.imengine.http.task.SetShareKalendarColorTask;
import com.mivaro.imengine.http.task.ShowInviteeBusyViewTask;
import com.mivaro.imengine.http.task.UpdateKalendarSettingTask;
import com.mivaro.imengine.http.task.UpdateKalendarVisibilityTask;
import com.mivaro.imengine.http.task.UploadCalendarAttachmentTask;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HttpExecutorManager {

    /**
     * Wraps the task in a new HttpTaskExecutor and returns what its get() yields. T is inferred
     * from the task, so listTimeTable's ListTimeTableTask comes back typed for ListTimeTableEntity
     * without a cast. The calendar, timetable, meeting-room lock and a few query wrappers in this
     * class use this path instead of executeRequest.
     */
    public static final <T extends HttpEntity> T executeTask(BaseHttpTask<T> httpTask) {
        return new HttpTaskExecutor<>(httpTask).get();
    }

    /**
     * This is the path most wrappers below use: the task goes to HttpTaskExecutor.post(). The
     * return type comes from the task's type parameter, so wrappers need no cast. A task declared
     * for one entity type cannot come back as another.
     */
    public static final <T extends HttpEntity> T executeRequest(BaseHttpTask<T> httpTask) {
        // A new executor is built per call. No executor instance is kept or reused between
        // requests made through this class.
        return new HttpTaskExecutor<>(httpTask).post();
    }

    /**
     * Sends the task through HttpTaskExecutor.put(). Within this class only upload() calls this
     * helper.
     */
    public static final <T extends HttpEntity> T executeUpload(BaseHttpTask<T> httpTask) {
        // Differs from executeRequest only in calling put(). Any progress callback travels inside
        // the task itself, as the HttpUploadTask built in upload() shows.
        return new HttpTaskExecutor<>(httpTask).put();
    }

    /**
     * 握手
     */
    public static HandShakeEntity handShake() {
        // No caller data goes into the task. Whatever is sent is decided inside HttpHandShakeTask,
        // and the response entity is the only output.
        return executeRequest(new HttpHandShakeTask());
    }

    /**
     * IM推送绑定
     */
    public static ImPushBindEntity imPushBind(boolean offlineLogin, boolean mobileLogin) {
        // Both booleans are forwarded in this order. Swapping offlineLogin and mobileLogin would
        // still compile because they share a type, so call sites must keep the order.
        return executeRequest(new HttpImPushBindTask(offlineLogin, mobileLogin));
    }

    /**
     * IM推送解绑
     */
    public static ImPushUnbindEntity imPushUnbind() {
        // The parameterless counterpart of imPushBind. The task receives no caller input.
        return executeRequest(new HttpImPushUnbindTask());
    }

    /**
     * 获取公告列表
     */
    public static GetNoticeListEntity getNoticeList(boolean hasVisitPermission) {
        // hasVisitPermission is forwarded unchanged. This method makes no permission decision of
        // its own before the request is sent.
        return executeRequest(new HttpGetNoticeListTask(hasVisitPermission));
    }

    /**
     * 搜索好友用户
     */
    public static FriendSearchUserEntity friendSearchUser(String count) {
        // count is forwarded unchanged. No trimming or empty check happens here, so an empty
        // string reaches the task as is.
        return executeRequest(new HttpFriendSearchUserTask(count));
    }

    /**
     * 按用户ID搜索好友
     */
    public static FriendSearchByUserIdEntity friendSearchByUserId(String userId) {
        // userId goes straight into the task. A null value is not rejected in this method.
        return executeRequest(new HttpFriendSearchByUserIdTask(userId));
    }

    /**
     * 匿名提交IM日志
     */
    public static void imSubmitLogAnonymous(int type, String SNType) {
        // The entity returned by executeRequest is discarded, so the caller cannot learn whether
        // the log was accepted. type and SNType are forwarded as given.
        executeRequest(new HttpIMSubmitLogAnonymousTask(type, SNType));
    }

    /**
     * 查询系统消息状态
     */
    public static QuerySysMsgStatusEntity querySysMsgStatus(ArrayList<String> requestIdList) {
        // requestIdList is not copied in this method; the task receives the caller's list object.
        // An empty list is forwarded rather than short-circuited.
        return executeRequest(new HttpQuerySysMsgStatusTask(requestIdList));
    }

    /**
     * 查询请求状态
     */
    public static GetRequestStatusEntity getRequestStatus(ArrayList<String> requestIdList) {
        // Takes the same input shape as querySysMsgStatus but builds a different task and returns
        // a different entity. Picking the wrong one of the two would still compile.
        return executeRequest(new HttpGetRequestStatusTask(requestIdList));
    }

    /**
     * 上传崩溃日志
     */
    public static AddCrashLogEntity addCrashLog(String logRequestId, String fileName, String errorMsg, String crashMsg, String deviceModel, String appVersion, String systemVersion, String timestamp) {
        // All eight parameters are Strings passed by position, timestamp included. A reordered
        // argument list compiles silently, so call sites must match HttpAddCrashLogTask's
        // constructor order exactly.
        return executeRequest(new HttpAddCrashLogTask(logRequestId, fileName, errorMsg, crashMsg, deviceModel, appVersion, systemVersion, timestamp));
    }

    /**
     * 解除绑定关系并注销
     */
    public static UnbindRelationLogoutEntity unbindRelationLogout(String logoutSNArray) {
        // logoutSNArray arrives as one String, not a collection, and is forwarded as is.
        return executeRequest(new HttpUnbindRelationLogoutTask(logoutSNArray));
    }

    /**
     * 解除绑定关系
     */
    public static UnbindRelationEntity unbindRelation(String password, int type) {
        // The password and the int type are handed to the task together. Nothing in this method
        // transforms or checks the password.
        return executeRequest(new HttpUnbindRelationTask(password, type));
    }

    /**
     * 转移管理员
     */
    public static TransferAdminEntity transferAdmin(String adminSn, String newAdminSn) {
        // adminSn and newAdminSn are both Strings. Passing them in reverse order compiles, so the
        // order at each call site is the only safeguard.
        return executeRequest(new HttpTransferAdminTask(adminSn, newAdminSn));
    }

    /**
     * 移除企业管理员
     */
    public static RemoveCompanyAdminEntity removeCompanyAdmin(String adminSn) {
        // Takes a single admin identifier. addCompanyAdmins is the list form that adds several at
        // once.
        return executeRequest(new HttpRemoveCompanyAdminTask(adminSn));
    }

    /**
     * 批量添加企业管理员
     */
    public static AddCompanyAdminsEntity addCompanyAdmins(ArrayList<String> snList) {
        // The ArrayList object itself is handed to the task. An empty list is not rejected here
        // and is forwarded like any other.
        return executeRequest(new HttpAddCompanyAdminsTask(snList));
    }

    /**
     * 查询企业管理员
     */
    public static QueryCompanyAdminsEntity queryCompanyAdmins() {
        // Has no parameters; the task alone decides what is sent. It is separate from queryAdmin,
        // which uses its own task and entity type.
        return executeRequest(new HttpQueryCompanyAdminsTask());
    }

    /**
     * 查询管理员
     */
    public static QueryAdminEntity queryAdmin() {
        // Parameterless like queryCompanyAdmins, but the result arrives as a QueryAdminEntity.
        return executeRequest(new HttpQueryAdminTask());
    }

    /**
     * 修改企业名称
     */
    public static RenameCompanyEntity renameCompany(String companyName) {
        // companyName is forwarded unchanged. No length or empty check is applied in this method.
        return executeRequest(new HttpRenameCompanyTask(companyName));
    }

    /**
     * 解散企业
     */
    public static DismissCompanyEntity dismissCompany(String companyName) {
        // Has the same single String parameter as renameCompany, exitCompany and joinCompany. Only
        // the task class differs, so calling the wrong wrapper would still compile.
        return executeRequest(new HttpDismissCompanyTask(companyName));
    }

    /**
     * 退出企业
     */
    public static ExitCompanyEntity exitCompany(String companyName) {
        // The company name is the sole input. The exit request is distinguished from
        // dismissCompany only by HttpExitCompanyTask.
        return executeRequest(new HttpExitCompanyTask(companyName));
    }

    /**
     * 申请加入企业
     */
    public static JoinCompanyEntity joinCompany(String companyName) {
        // Shares its signature shape with the other company-name wrappers and returns
        // JoinCompanyEntity.
        return executeRequest(new HttpJoinCompanyTask(companyName));
    }

    /**
     * 加入企业
     */
    public static NewJoinCompanyEntity newJoinCompany(String companyCode, String userPwd) {
        // Takes a company code and a user password, unlike joinCompany, which takes only a name.
        // The result comes back as NewJoinCompanyEntity.
        return executeRequest(new HttpNewJoinCompanyTask(companyCode, userPwd));
    }

    /**
     * 匿名加入企业
     */
    public static JoinCompanyAnonymousEntity joinCompanyAnonymous(String snArray, String companyCode, String mobile, String verifyCode, String password) {
        // Five Strings in fixed order: snArray, companyCode, mobile, verifyCode, password.
        // Positional mistakes compile silently, so keep call sites aligned with this order.
        return executeRequest(new HttpJoinCompanyAnonymousTask(snArray, companyCode, mobile, verifyCode, password));
    }

    /**
     * 查询企业信息
     */
    public static SopGetCompanyInfoEntity sopGetCompanyInfo(String userId, String companyCode) {
        // userId comes before companyCode. Both are Strings, so the compiler does not catch them
        // being swapped.
        return executeRequest(new HttpSopGetCompanyInfoTask(userId, companyCode));
    }

    /**
     * 搜索企业
     */
    public static SopSearchCompanyEntity sopSearchCompany(String keyWord, int start, int pageSize) {
        // start and pageSize are forwarded as given. No bounds are applied here, so zero or
        // negative values reach the task unchanged.
        return executeRequest(new HttpSopSearchCompanyTask(keyWord, start, pageSize));
    }

    /**
     * 根据邀请码查询企业信息
     */
    public static GetCompanyInfoByInviteCodeEntity getCompanyInfoByInviteCode(String inviteCode) {
        // The invite code is passed straight through. Any lookup by code happens in the task and
        // on the server.
        return executeRequest(new HttpGetCompanyInfoByInviteCodeTask(inviteCode));
    }

    /**
     * 确认添加好友
     */
    public static ConfirmAddFriendEntity confirmAddFriend(String inviteId, int agreeOrReject) {
        // agreeOrReject is an int, not a boolean. This method passes whatever value it receives
        // without limiting it to two codes.
        return executeRequest(new HttpConfirmAddFriendTask(inviteId, agreeOrReject));
    }

    /**
     * Convenience overload that delegates with sourceType set to null. The task therefore always
     * receives null for that argument on this path.
     */
    public static ListIsrvEntity listIsrv(String templateCode) {
        return listIsrv(templateCode, null);
    }

    /**
     * The full form that the one-argument overload funnels into. sourceType may be null here, and
     * it is forwarded either way.
     */
    public static ListIsrvEntity listIsrv(String templateCode, String sourceType) {
        return executeRequest(new HttpListIsrvTask(templateCode, sourceType));
    }

    /**
     * 订阅应用
     * @param subscribeCode 订阅code
     */
    public static SubAppEntity subApp(String subscribeCode) {
        // subApp and unsubApp take the same kind of code. Only the task class chooses between
        // subscribing and unsubscribing.
        return executeRequest(new HttpSubAppTask(subscribeCode));
    }

    /**
     * 取消订阅应用
     * @param subscribeCode 取消订阅code
     */
    public static UnsubAppEntity unsubApp(String subscribeCode) {
        // Mirrors subApp argument for argument and differs only in the task it builds and the
        // entity it returns.
        return executeRequest(new HttpUnsubAppTask(subscribeCode));
    }

    /**
     * version is a long passed unchanged to the task. No comparison against a cached value happens
     * in this class.
     */
    public static MyIsrvEntity myIsrv(long version) {
        return executeRequest(new HttpMyIsrvTask(version));
    }

    /**
     * 添加企业同事
     */
    public static AddEmployeeEntity addEmployee(String mobile, String userName) {
        // mobile comes before userName. Both are Strings, so swapping them would compile.
        return executeRequest(new HttpAddEmployeeTask(mobile, userName));
    }

    /**
     * 添加组织
     */
    public static AddOrgEntity addOrg(String newOrgName, String relativeOrgCode) {
        // newOrgName and relativeOrgCode are passed in that order. updateOrg takes the same two
        // values after an id.
        return executeRequest(new HttpAddOrgTask(newOrgName, relativeOrgCode));
    }

    /**
     * 更新组织信息
     */
    public static UpdateOrgEntity updateOrg(String oldOrgId, String newOrgName, String relativeOrgCode) {
        // oldOrgId comes first, then the same two Strings that addOrg takes, in the same order.
        return executeRequest(new HttpUpdateOrgTask(oldOrgId, newOrgName, relativeOrgCode));
    }

    /**
     * 删除组织
     */
    public static RemoveOrgEntity removeOrg(String deleteOrgId) {
        // A single id is forwarded. Nothing here checks that it refers to an existing
        // organisation.
        return executeRequest(new HttpRemoveOrgTask(deleteOrgId));
    }

    /**
     * 添加员工
     */
    public static AddOrgMemberEntity addOrgMember(StaffBean staffInfo, String addGroupOrgId) {
        // The StaffBean object is handed to the task as the same reference. This method neither
        // copies nor validates it.
        return executeRequest(new HttpAddOrgMemberTask(staffInfo, addGroupOrgId));
    }

    /**
     * 修改员工
     */
    public static UpdateOrgMemberEntity updateOrgMember(StaffBean staffInfo, String newOrgId) {
        // Same StaffBean-plus-id shape as addOrgMember, but the id names the destination
        // organisation for the update.
        return executeRequest(new HttpUpdateOrgMemberTask(staffInfo, newOrgId));
    }

    /**
     * 删除员工
     */
    public static RemoveOrgMemberEntity removeOrgMember(String deleteMemberId) {
        // deleteMemberId is forwarded unchanged. A null value is not screened out here.
        return executeRequest(new HttpRemoveOrgMemberTask(deleteMemberId));
    }

    /**
     * 获取组织架构和成员
     */
    public static GetOrgAndEmpEntity getOrgAndEmp(String orgId, String targetUserId) {
        // orgId and targetUserId are forwarded in that order. Neither is checked for null in this
        // method.
        return executeRequest(new HttpGetOrgAndEmpTask(orgId, targetUserId));
    }

    /**
     * 上报位置
     */
    public static ReportLocationEntity reportLocation(String mode, String location) {
        // mode and location are both Strings. The location value is forwarded without parsing or
        // validation.
        return executeRequest(new HttpReportLocationTask(mode, location));
    }

    /**
     * 移除用户位置
     */
    public static RemoveUserLocationEntity removeUserLocation() {
        // The task gets no caller input. It is the removal counterpart of reportLocation.
        return executeRequest(new HttpRemoveUserLocationTask());
    }

    /**
     * 查询公司位置列表
     */
    public static QueryOfficeLocationsEntity queryOfficeLocations() {
        // A parameterless query. The returned entity carries whatever list the server sends back.
        return executeRequest(new HttpQueryOfficeLocationsTask());
    }

    /**
     * 新增公司位置
     */
    public static AddOfficeLocationEntity addOfficeLocation(OfficeLocationEntity officeLocationEntity) {
        // Passes the caller's OfficeLocationEntity object to the task. The add and update wrappers
        // take the same type and differ only in task class.
        return executeRequest(new HttpAddOfficeLocationTask(officeLocationEntity));
    }

    /**
     * 修改公司位置
     */
    public static UpdateOfficeLocationEntity updateOfficeLocation(OfficeLocationEntity officeLocationEntity) {
        // Takes the same OfficeLocationEntity input as addOfficeLocation. Only the task and result
        // types differ.
        return executeRequest(new HttpUpdateOfficeLocationTask(officeLocationEntity));
    }

    /**
     * 删除公司位置
     */
    public static DeleteOfficeLocationEntity deleteOfficeLocation(String locationId) {
        // Deletion is by locationId alone, without the full OfficeLocationEntity used by add and
        // update.
        return executeRequest(new HttpDeleteOfficeLocationTask(locationId));
    }

    /**
     * 逆地理编码查询
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static LocationReGeoInfoEntity getReveGeoInfo(String longitude, String latitude) {
        // longitude precedes latitude. Both are Strings, so swapping them compiles but changes the
        // position queried.
        return executeRequest(new HttpGetReveGeoInfoTask(longitude, latitude));
    }

    /**
     * 设置密码
     */
    public static SetPasswordEntity setPassword(String email, String account, String newPassword, String operationCode) {
        // Four Strings, email, account, newPassword and operationCode, are forwarded in that
        // order. None is processed here.
        return executeRequest(new HttpSetPasswordTask(email, account, newPassword, operationCode));
    }

    /**
     * 验证密码
     */
    public static VerifyPasswordEntity verifyPassword(String email, String operationCode) {
        // Takes email and operationCode, the same pair that setPassword carries besides account
        // and newPassword.
        return executeRequest(new HttpVerifyPasswordTask(email, operationCode));
    }

    /**
     * 通行证登录
     */
    public static PassportLoginEntity passportLogin(String timeout, String cipherText, String loginType, String version) {
        // The four-argument form. The two-argument overload passes only timeout and cipherText,
        // through a different task constructor.
        return executeRequest(new HttpPassportLoginTask(timeout, cipherText, loginType, version));
    }

    /**
     * Builds the task with only timeout and cipherText. How loginType and version are filled is
     * left to HttpPassportLoginTask's shorter constructor.
     */
    public static PassportLoginEntity passportLogin(String timeout, String cipherText) {
        return executeRequest(new HttpPassportLoginTask(timeout, cipherText));
    }

    /**
     * sign, uuid and appInfoStyle are forwarded in that order. The int appInfoStyle has no range
     * check here.
     */
    public static CheckUserFormAllEntity checkUserFormAll(String sign, String uuid, int appInfoStyle) {
        return executeRequest(new HttpCheckUserFormAllTask(sign, uuid, appInfoStyle));
    }

    /**
     * 校验用户注册状态
     */
    public static CheckRegisterEntity checkRegister(String snAccount) {
        // snAccount is the only input. The registration result comes back in the entity for the
        // caller to inspect.
        return executeRequest(new HttpCheckRegisterTask(snAccount));
    }

    /**
     * 按分类获取列表
     */
    public static ListByClassifyEntity listByClassify(long hasGot, int type) {
        // hasGot is a long and type an int. Both pass straight through to the task unchanged.
        return executeRequest(new HttpListByClassifyTask(hasGot, type));
    }

    /**
     * 提交登录日志
     */
    public static void submitLoginLog(String oldVersionCode, String snAccount, int appCode) {
        // A fire-and-forget wrapper: the entity returned by executeRequest is dropped, so the
        // caller gets no confirmation.
        executeRequest(new HttpSubmitLoginLogTask(oldVersionCode, snAccount, appCode));
    }

    /**
     * 提交点击事件日志
     */
    public static void submitClickEventLog(int logType) {
        // Returns nothing. logType goes to the task, and the response entity is discarded.
        executeRequest(new HttpSubmitClickEventLogTask(logType));
    }

    /**
     * 提交点击日志
     */
    public static ClickLogEntity clickLog(String appCode) {
        // Unlike the void submit*Log wrappers, this one returns its entity, so the caller can
        // inspect the response.
        return executeRequest(new HttpClickLogTask(appCode));
    }

    /**
     * 提交主题日志
     */
    public static void submitThemeLog(String theme) {
        // The theme String is forwarded, and the result is discarded like the other submit*Log
        // calls.
        executeRequest(new HttpSubmitThemeLogTask(theme));
    }

    /**
     * 获取未读消息
     */
    public static GetUnReadMessageRspEntity getUnReadMessage() {
        // Parameterless. The unread data comes back typed as GetUnReadMessageRspEntity.
        return executeRequest(new HttpGetUnReadMessageTask());
    }

    /**
     * 检查客户端版本
     */
    public static ClientVersionCheckEntity clientVersionCheck(int currentVersionCode) {
        // The caller supplies its current version code. Any comparison with the server's answer is
        // done by the caller from the returned entity.
        return executeRequest(new HttpClientVersionCheckTask(currentVersionCode));
    }

    /**
     * 提交语言类型
     */
    public static HttpEntity submitLanguageType(int translateLanguage) {
        // The declared return type is the base HttpEntity, so callers get no subtype-specific
        // fields from this wrapper.
        return executeRequest(new HttpSubmitLanguageTypeTask(translateLanguage));
    }

    /**
     * 获取测试推流地址
     */
    public static GetTestPushUrlEntity getTestPushUrl() {
        // A parameterless counterpart of getPushUrl, returning GetTestPushUrlEntity.
        return executeRequest(new HttpGetTestPushUrlTask());
    }

    /**
     * 获取推流地址
     */
    public static GetPushUrlEntity getPushUrl(String version) {
        // version is the only argument and is forwarded as a String.
        return executeRequest(new HttpGetPushUrlTask(version));
    }

    /**
     * 上报推流状态
     */
    public static UploadPushStatusEntity uploadPushStatus(String version, String liveId, final int pushStatus) {
        // pushStatus is final only within this method. It is forwarded as an int with no range
        // check, after version and liveId.
        return executeRequest(new HttpUploadPushStatusTask(version, liveId, pushStatus));
    }

    /**
     * 获取访问地址
     */
    public static GetAccessUrlEntity getAccessUrl(String requestId) {
        // requestId is forwarded unchanged. The access URL arrives inside the returned entity.
        return executeRequest(new HttpGetAccessUrlTask(requestId));
    }

    /**
     * 获取最近使用的应用
     */
    public static WorkbenchGetRecentUsedIAppListEntity workbenchGetRecentUsedIAppList(long sysVersion) {
        // sysVersion is a long forwarded unchanged. workbenchGetPopularAppList takes the same kind
        // of value.
        return executeRequest(new HttpWorkbenchGetRecentUsedIAppListTask(sysVersion));
    }

    /**
     * 获取常用应用
     */
    public static WorkbenchGetPopularAppListEntity workbenchGetPopularAppList(long sysVersion) {
        // Takes the same long sysVersion as the recent-used list but builds a different task.
        return executeRequest(new HttpWorkbenchGetPopularAppListTask(sysVersion));
    }

    /**
     * 移除常用应用
     */
    public static WorkbenchRemovePopularAppEntity workbenchRemovePopularApp(String appId) {
        // Removal by appId. workbenchAddPopularApp takes the same String and differs only in task
        // class.
        return executeRequest(new HttpWorkbenchRemovePopularAppTask(appId));
    }

    /**
     * 添加常用应用
     */
    public static WorkbenchAddPopularAppEntity workbenchAddPopularApp(String appId) {
        // Mirror of workbenchRemovePopularApp. A wrong choice between the two would compile
        // without warning.
        return executeRequest(new HttpWorkbenchAddPopularAppTask(appId));
    }

    /**
     * 保存常用应用列表
     */
    public static WorkbenchSavePopularAppListEntity workbenchSavePopularAppList(ArrayList<WorkbenchAppBaseBean> appList) {
        // The whole ArrayList of WorkbenchAppBaseBean is handed over by reference. An empty list
        // is forwarded, not rejected.
        return executeRequest(new HttpWorkbenchSavePopularAppListTask(appList));
    }

    /**
     * 提交审批
     */
    public static WorkbenchSubmitApproveProcessEntity workbenchSubmitApproveProcess(String processId, String suggestion, int approveStatus) {
        // approveStatus is an int forwarded as given. suggestion may be any String, including
        // empty, since nothing here checks it.
        return executeRequest(new HttpWorkbenchSubmitApproveProcessTask(processId, suggestion, approveStatus));
    }

    /**
     * version (long) and type (int) are forwarded in that order, with no check on either value.
     */
    public static WorkbenchGetWorkbenchAgencyInfoEntity workbenchGetWorkbenchAgencyInfo(long version, int type) {
        return executeRequest(new HttpWorkbenchGetWorkbenchAgencyInfoTask(version, type));
    }

    /**
     * 提交应用访问统计日志
     */
    public static WorkbenchSubmitIappStatisticsLoggerEntity submitIAppStatisticsLogger(String companyid, String appCode) {
        // companyid and appCode are both Strings, so the compiler does not check their order at
        // call sites.
        return executeRequest(new HttpWorkbenchSubmitIAppStatisticsLoggerTask(companyid, appCode));
    }

    /**
     * 获取角色工作台应用信息
     */
    public static RoleWorkbenchGetAppInfoEntity roleWorkbenchGetAppInfo(String roleId, String systemId) {
        // roleId comes before systemId. Both are Strings and are passed positionally.
        return executeRequest(new HttpRoleWorkbenchGetAppInfoTask(roleId, systemId));
    }

    /**
     * 获取角色列表
     */
    public static RoleWorkbenchGetRoleListEntity roleWorkbenchGetRoleList(long updateTime) {
        // updateTime is a long forwarded as is. Several role-workbench wrappers take a value of
        // the same kind.
        return executeRequest(new HttpRoleWorkbenchGetRoleListTask(updateTime));
    }

    /**
     * 获取应用中心树
     */
    public static RoleWorkbenchListAppCenterTreeEntity roleWorkbenchListAppCenterTree(String roleId, long version) {
        // roleId and a long version are passed in that order to the app-center tree task.
        return executeRequest(new HttpRoleWorkbenchListAppCenterTreeTask(roleId, version));
    }

    /**
     * 获取推荐应用列表
     */
    public static RoleWorkbenchGetRecommendedAppListEntity roleWorkbenchGetRecommedList(String roleId, long updateTime) {
        // roleId is followed by a long updateTime, the same shape as roleWorkbenchMyAppsByGroup.
        // The two build different tasks.
        return executeRequest(new HttpRoleWorkbenchGetRecommendAppListTask(roleId, updateTime));
    }

    /**
     * 获取分组应用列表
     */
    public static RoleWorkbenchMyAppsByGroupEntity roleWorkbenchMyAppsByGroup(String roleId, long updateTime) {
        // Same (String, long) signature as roleWorkbenchGetRecommedList. Only the task and result
        // entity differ.
        return executeRequest(new HttpRoleWorkbenchMyAppsByGroupTask(roleId, updateTime));
    }

    /**
     * 查询智能推荐应用列表
     */
    public static RoleWorkbenchGetIntellectRecommendAppListEntity roleWorkbenchGetIntellectRecommendAppList(String roleId, long sysVersion, long userVersion) {
        // roleId is followed by two longs, sysVersion then userVersion. Swapping the longs
        // compiles silently.
        return executeRequest(new HttpRoleWorkbenchGetIntellectRecommendAppListTask(roleId, sysVersion, userVersion));
    }

    /**
     * 按名称搜索应用
     */
    public static RoleWorkbenchSearchAppsByNameEntity roleWorkbenchSearchAppByName(String keywords) {
        // keywords is forwarded unchanged. An empty search string is not filtered out here.
        return executeRequest(new HttpRoleWorkbenchSearchAppByNameTask(keywords));
    }

    /**
     * 修改手机号
     */
    public static ChangePhoneNumberEntity changePhoneNumber(String encodeType, String account, String password, String smsCode, int codeType) {
        // Five values: encodeType, account, password, smsCode and the int codeType. The four
        // Strings are positional and unchecked.
        return executeRequest(new HttpChangePhoneNumberTask(encodeType, account, password, smsCode, codeType));
    }

    /**
     * 获取验证码票据
     */
    public static GetVerifyCodeTicketEntity getVerifyCodeTicket(String type) {
        // type is forwarded as a String. The ticket in the result is the kind of value imageCode
        // takes as its input.
        return executeRequest(new HttpGetVerifyCodeTicketTask(type));
    }

    /**
     * 图片验证码
     */
    public static ImageCodeEntity imageCode(String verifyCodeTicket) {
        // Takes a verifyCodeTicket String, such as one read from a GetVerifyCodeTicketEntity, and
        // returns the image code entity.
        return executeRequest(new HttpImageCodeTask(verifyCodeTicket));
    }

    /**
     * 提交反馈
     */
    public static AddSuggestEntity addSuggest(String account, String fileId, String cellphoneModel, String androidName, String feedbackContent, String clientVersion) {
        // Six Strings in fixed order. fileId and the device fields are positional, so an argument
        // in the wrong slot still compiles.
        return executeRequest(new HttpAddSuggestTask(account, fileId, cellphoneModel, androidName, feedbackContent, clientVersion));
    }

    /**
     * 服务菜单
     */
    public static ServiceMenuEntity serviceMenu(String uuid) {
        // uuid is the only input. The menu comes back in ServiceMenuEntity.
        return executeRequest(new HttpServiceMenuTask(uuid));
    }

    /**
     * agreeOrReject is an int forwarded as given, just as confirmAddFriend forwards its own int.
     */
    public static ServiceConfirmApplyEntity serviceConfirmApply(String requestId, int agreeOrReject) {
        return executeRequest(new HttpServiceConfirmApplyTask(requestId, agreeOrReject));
    }

    /**
     * Takes an ArrayList of ids and hands the same list object to the task. An empty list is
     * forwarded.
     */
    public static ServiceQueryApplyStatusEntity serviceQueryApplyStatus(ArrayList<String> requestId) {
        return executeRequest(new HttpServiceQueryApplyStatusTask(requestId));
    }

    /**
     * fileForward and fileRecall each take one fileId. Only the task class differs between them.
     */
    public static FileForwardEntity fileForward(String fileId) {
        return executeRequest(new HttpFileForwardTask(fileId));
    }

    /**
     * Same single-String shape as fileForward, returning FileRecallEntity instead.
     */
    public static FileRecallEntity fileRecall(String fileId) {
        return executeRequest(new HttpFileRecallTask(fileId));
    }

    /**
     * Four Strings in order: title, content, receiver, attachment. All are positional and passed
     * unmodified.
     */
    public static TransAttachByEmailEntity transAttachByEmail(String emailTitle, String emailContent, String emailReceiver, String emailAttachment) {
        return executeRequest(new HttpTransAttachByEmailTask(emailTitle, emailContent, emailReceiver, emailAttachment));
    }

    /**
     * uuid comes before fileId. The large-room variant getLargeRoomFileReceiveUsersList adds
     * paging and a received flag.
     */
    public static GetFileReceiveUsersEntity getFileReceiveUsersList(String uuid, String fileId) {
        return executeRequest(new HttpGetFileReceiveUsersTask(uuid, fileId));
    }

    /**
     * 设置是否开放搜索
     */
    public static SetPersonalSettingsEntity setOpenSearch(byte open) {
        // open is a byte, not a boolean, and whatever byte is passed reaches the task. All three
        // setOpen* wrappers return SetPersonalSettingsEntity.
        return executeRequest(new HttpSetOpenSearchTask(open));
    }

    /**
     * 设置是否开放查看公司信息
     */
    public static SetPersonalSettingsEntity setOpenViewCompanyInfo(byte open) {
        // Same byte-flag shape and result type as setOpenSearch. Only the task decides which
        // setting is written.
        return executeRequest(new HttpSetOpenViewCompanyInfoTask(open));
    }

    /**
     * 设置是否开放查看手机号
     */
    public static SetPersonalSettingsEntity setOpenViewMobile(byte open) {
        // Third of the setOpen* wrappers. The same byte is forwarded to HttpSetOpenViewMobileTask.
        return executeRequest(new HttpSetOpenViewMobileTask(open));
    }

    /**
     * Bypasses HttpTaskExecutor: the HttpDownloadTask runs through DownloadExecutor.get(), and the
     * result is a DownloadResponse, not an HttpEntity. This overload takes the widest argument
     * set, including token, rangeHeader and timestamp.
     */
    public static DownloadResponse downloadFile(String responseId, String token, String rangeHeader, boolean iSbackUp, String fileName, String sender, long timestamp) {
        return new DownloadExecutor(new HttpDownloadTask(responseId, token, rangeHeader, iSbackUp, fileName, sender, timestamp)).get();
    }

    /**
     * A map-only overload. Every download parameter comes from params, which is handed over by
     * reference and not copied here.
     */
    public static DownloadResponse downloadFile(Map<String, String> params) {
        return new DownloadExecutor(new HttpDownloadTask(params)).get();
    }

    /**
     * Mixes two fixed arguments, responseId and iSbackUp, with a params map for the rest. It also
     * runs through DownloadExecutor.
     */
    public static DownloadResponse downloadFile(String responseId, boolean iSbackUp, Map<String, String> params) {
        return new DownloadExecutor(new HttpDownloadTask(responseId, iSbackUp, params)).get();
    }

    /**
     * Takes responseId, iSbackUp, fileName and sender, a subset of the widest overload that leaves
     * out the token, range and timestamp arguments.
     */
    public static DownloadResponse downloadFile(String responseId, boolean iSbackUp, String fileName, String sender) {
        return new DownloadExecutor(new HttpDownloadTask(responseId, iSbackUp, fileName, sender)).get();
    }

    /**
     * docId is forwarded unchanged, and the validation outcome is carried in the entity.
     */
    public static CheckWdValidateEntity checkWdValidate(String docId) {
        return executeRequest(new HttpCheckWdValidateTask(docId));
    }

    /**
     * direction is an int forwarded without range checks, after sessionId.
     */
    public static GetFileListEntity getFileList(String sessionId, int direction) {
        return executeRequest(new HttpGetFileListTask(sessionId, direction));
    }

    /**
     * Takes the server String and an ArrayList of emoji ids. The list object is passed as is.
     */
    public static ChangeEmojiOrderEntity changeEmojiOrder(String emojiServer, ArrayList<String> emojiList) {
        return executeRequest(new HttpChangeEmojiOrderTask(emojiServer, emojiList));
    }

    /**
     * emojiVersion is a long. downloadAllPromotionEmoji takes the same pair of values but builds a
     * different task.
     */
    public static DownloadAllEmojisEntity downloadAllEmojis(String emojiServer, long emojiVersion) {
        return executeRequest(new HttpDownloadAllEmojisTask(emojiServer, emojiVersion));
    }

    /**
     * Same (String, long) signature as downloadAllEmojis, returning the promotion entity instead.
     */
    public static DownloadAllPromotionEmojiEntity downloadAllPromotionEmoji(String emojiServer, long emojiVersion) {
        return executeRequest(new HttpDownloadAllPromotionEmojiTask(emojiServer, emojiVersion));
    }

    /**
     * method is a String followed by an ArrayList of ids. The list is passed by reference.
     */
    public static GetBindUsersInfoEntity getBindUsersInfo(String method, ArrayList<String> reqId) {
        return executeRequest(new HttpGetBindUsersInfoTask(method, reqId));
    }

    /**
     * groupId comes before employeeCode. Both are Strings and positional.
     */
    public static ModifyGroupVcardNameEntity modifyGroupVcardName(String groupId, String employeeCode) {
        return executeRequest(new HttpModifyGroupVcardNameTask(groupId, employeeCode));
    }

    /**
     * mobile and newMobile are adjacent Strings, so swapping them compiles. type is an int passed
     * last.
     */
    public static SendMobileVerifyCodeEntity sendMobileVerifyCode(String mobile, String newMobile, String userId, int type) {
        return executeRequest(new HttpSendMobileVerifyCodeTask(mobile, newMobile, userId, type));
    }

    /**
     * Three Strings: mobile, verifyCode, userId. Their order is not enforced by the compiler.
     */
    public static CheckSmsVerifyCodeEntity checkSmsVerifyCode(String mobile, String verifyCode, String userId) {
        return executeRequest(new HttpCheckSmsVerifyCodeTask(mobile, verifyCode, userId));
    }

    /**
     * Parameterless. The URL data arrives inside GetImgUrlEntity.
     */
    public static GetImgUrlEntity getImgUrl() {
        return executeRequest(new HttpGetImgUrlTask());
    }

    /**
     * systemType comes first, then mobile.
     */
    public static CheckMobileRegisterEntity checkMobileRegister(String systemType, String mobile) {
        return executeRequest(new HttpCheckMobileRegisterTask(systemType, mobile));
    }

    /**
     * Here the String type comes first, unlike sendMobileVerifyCode, where the int type comes
     * last.
     */
    public static SendSmsVerifyCodeEntity sendSmsVerifyCode(String type, String mobile, String userId, String systemType) {
        return executeRequest(new HttpSendSmsVerifyCodeTask(type, mobile, userId, systemType));
    }

    /**
     * Five Strings, password and publicKey among them. None is transformed in this method.
     */
    public static RegisterAccountEntity registerAccount(String verifyCode, String mobile, String password, String systemType, String publicKey) {
        return executeRequest(new HttpRegisterAccountTask(verifyCode, mobile, password, systemType, publicKey));
    }

    /**
     * The DynamicStateBx object goes to the task as the same reference.
     */
    public static UpdateStatusEntity updateStatus(DynamicStateBx parms) {
        return executeRequest(new HttpUpdateStatusTask(parms));
    }

    /**
     * Takes a single FavoriteEntity. batchAddFavorite takes a List of the same type.
     */
    public static AddFavoriteEntity addFavorite(FavoriteEntity parms) {
        return executeRequest(new HttpAddFavoriteTask(parms));
    }

    /**
     * statusId is a long, and source a String passed after it.
     */
    public static StatusDestoryEntity statusDestory(long statusId, String source) {
        return executeRequest(new HttpStatusDestoryTask(statusId, source));
    }

    /**
     * One wrapper serves both values of follow. The boolean is forwarded with userNo to the same
     * task class.
     */
    public static BlogFollowEntity blogFollowReq(String userNo, boolean follow) {
        return executeRequest(new HttpBlogFollowTask(userNo, follow));
    }

    /**
     * token is the only input and is forwarded unchanged.
     */
    public static UpdateMomentsCoverEntity updateMomentsCover(String token) {
        return executeRequest(new HttpUpdateMomentsCoverTask(token));
    }

    /**
     * Takes a List<FavoriteEntity> by reference. An empty list is forwarded rather than rejected.
     */
    public static BatchAddFavoriteEntity batchAddFavorite(List<FavoriteEntity> parms) {
        return executeRequest(new HttpBatchAddFavoriteTask(parms));
    }

    /**
     * Returns GetSquareStatusEntity, the same type that blogGetMyStatusListReq and getSquareStatus
     * return, though each builds a different task.
     */
    public static GetSquareStatusEntity getSquareStatusList(int rows, int offset, String seqId, int orderType, boolean refresh) {
        return executeRequest(new HttpGetSquareStatusListTask(rows, offset, seqId, orderType, refresh));
    }

    /**
     * sessionId plus an ArrayList of manager ids. deleteVirtualTeamAdmin takes the identical
     * shape.
     */
    public static AddVirtualTeamAdminEntity addVirtualTeamAdmin(String sessionId, ArrayList<String> managerList) {
        return executeRequest(new HttpAddVirtualTeamAdminTask(sessionId, managerList));
    }

    /**
     * Mirror of addVirtualTeamAdmin. Only the task class decides whether managers are removed.
     */
    public static DeleteVirtualTeamAdminEntity deleteVirtualTeamAdmin(String sessionId, ArrayList<String> managerList) {
        return executeRequest(new HttpDeleteVirtualTeamAdminTask(sessionId, managerList));
    }

    /**
     * virtualId, an int addRemoveType and groupDesc are forwarded in order.
     */
    public static AddVirtualTeamGroupEntity addVirtualTeamGroup(String virtualId, int addRemoveType, String groupDesc) {
        return executeRequest(new HttpAddVirtualTeamGroupTask(virtualId, addRemoveType, groupDesc));
    }

    /**
     * groupId is an int here, whereas modifyVirtualTeamMemberInfo takes its groupId as a String.
     */
    public static ModifyVirtualTeamGroupEntity modifyVirtualTeamGroup(String sessionId, int groupId, String groupName) {
        return executeRequest(new HttpModifyVirtualTeamGroupTask(sessionId, groupId, groupName));
    }

    /**
     * Deletion by sessionId and the int groupId used by modifyVirtualTeamGroup.
     */
    public static DeleteVirtualTeamGroupEntity deleteVirtualTeamGroup(String sessionId, int groupId) {
        return executeRequest(new HttpDeleteVirtualTeamGroupTask(sessionId, groupId));
    }

    /**
     * signatureInfo is an int forwarded after sessionId.
     */
    public static GetVirtualTeamGroupEntity getVirtualTeamGroup(String sessionId, int signatureInfo) {
        return executeRequest(new HttpGetVirtualTeamGroupTask(sessionId, signatureInfo));
    }

    /**
     * virtualTeamInfo is a List forwarded by reference, followed by the name and description
     * Strings.
     */
    public static CreateVirtualTeamEntity createVirtualTeam(List<String> virtualTeamInfo, String virtualTeamName, String description) {
        return executeRequest(new HttpCreateVirtualTeamTask(virtualTeamInfo, virtualTeamName, description));
    }

    /**
     * Takes only the team id. The member list comes back in the entity.
     */
    public static GetVirtualTeamMembersEntity getVirtualTeamMembers(String virtualTeamId) {
        return executeRequest(new HttpGetVirtualTeamMembersTask(virtualTeamId));
    }

    /**
     * userId, a List by reference, then inviteMessage. An empty list is not rejected here.
     */
    public static InviteVirtualTeamEntity inviteVirtualTeam(String userId, List<String> inviteTeamInfo, String inviteMessage) {
        return executeRequest(new HttpInviteVirtualTeamTask(userId, inviteTeamInfo, inviteMessage));
    }

    /**
     * members is an ArrayList passed by reference, and signatureInfo an int, as in
     * getVirtualTeamGroup.
     */
    public static BatchAddVirtualTeamMemberEntity batchAddVirtualTeamMember(String virtualTeamId, ArrayList<String> members, int signatureInfo) {
        return executeRequest(new HttpBatchAddVirtualTeamMemberTask(virtualTeamId, members, signatureInfo));
    }

    /**
     * auditResult is an int between two Strings. Its meaning is left to the task and server.
     */
    public static AuditVirtualTeamEntity auditVirtualTeam(String virtualTeamId, int auditResult, String inviteId) {
        return executeRequest(new HttpAuditVirtualTeamTask(virtualTeamId, auditResult, inviteId));
    }

    /**
     * Five arguments with the int auditResult second. The three trailing Strings are positional.
     */
    public static AuditVirtualTeamMemberEntity auditVirtualTeamMember(String virtualTeamId, int auditResult, String content, String inviteId, String inviter) {
        return executeRequest(new HttpAuditVirtualTeamMemberTask(virtualTeamId, auditResult, content, inviteId, inviter));
    }

    /**
     * Takes only the team id and returns GetVirtualTeamByIdEntity.
     */
    public static GetVirtualTeamByIdEntity getVirtualTeamById(String virtualTeamId) {
        return executeRequest(new HttpGetVirtualTeamByIdTask(virtualTeamId));
    }

    /**
     * members is a List here, while batchAddVirtualTeamMember uses an ArrayList. Both are passed
     * by reference.
     */
    public static DeleteVirtualTeamMemberEntity deleteVirtualTeamMember(String virtualTeamId, List<String> members) {
        return executeRequest(new HttpDeleteVirtualTeamMemberTask(virtualTeamId, members));
    }

    /**
     * userId, an int infoType and content are forwarded in that order.
     */
    public static GrantVirtualTeamAuthorityEntity grantVirtualTeamAuthority(String userId, int infoType, String content) {
        return executeRequest(new HttpGrantVirtualTeamAuthorityTask(userId, infoType, content));
    }

    /**
     * A single String is the only input to the quit task.
     */
    public static QuitVirtualTeamEntity quitVirtualTeam(String userId) {
        return executeRequest(new HttpQuitVirtualTeamTask(userId));
    }

    /**
     * Two Strings, userId then virtualTeamConfigId. The compiler does not catch them being
     * swapped.
     */
    public static ModifyVirtualTeamInfoEntity modifyVirtualTeamInfo(String userId, String virtualTeamConfigId) {
        return executeRequest(new HttpModifyVirtualTeamInfoTask(userId, virtualTeamConfigId));
    }

    /**
     * Same single-String shape as quitVirtualTeam, but it builds the dissolve task.
     */
    public static DissolveVirtualTeamEntity dissolveVirtualTeam(String userId) {
        return executeRequest(new HttpDissolveVirtualTeamTask(userId));
    }

    /**
     * The audit log query takes only one String.
     */
    public static QueryVirtualTeamAuditLogEntity queryVirtualTeamAuditLog(String userId) {
        return executeRequest(new HttpQueryVirtualTeamAuditLogTask(userId));
    }

    /**
     * Parameterless. The team list comes back in GetAllVirtualTeamEntity.
     */
    public static GetAllVirtualTeamEntity getAllVirtualTeam() {
        return executeRequest(new HttpGetAllVirtualTeamTask());
    }

    /**
     * virtualTeamId comes before userId, both Strings.
     */
    public static GetVirtualTeamMemberDetailEntity getVirtualTeamMemberDetail(String virtualTeamId, String userId) {
        return executeRequest(new HttpGetVirtualTeamMemberDetailTask(virtualTeamId, userId));
    }

    /**
     * Four Strings, groupId and memberType among them, passed positionally.
     */
    public static ModifyVirtualTeamMemberInfoEntity modifyVirtualTeamMemberInfo(String userId, String memberName, String groupId, String memberType) {
        return executeRequest(new HttpModifyVirtualTeamMemberInfoTask(userId, memberName, groupId, memberType));
    }

    /**
     * droidId is forwarded as given. The status arrives in JoinVirtualTeamStatusEntity.
     */
    public static JoinVirtualTeamStatusEntity JoinVirtualTeamStatus(String droidId) {
        return executeRequest(new HttpJoinVirtualTeamStatusTask(droidId));
    }

    /**
     * enterpriseAccount and virtualControl are forwarded in that order.
     */
    public static AuditVirtualTeamDetailEntity auditVirtualTeamDetail(String enterpriseAccount, String virtualControl) {
        return executeRequest(new HttpAuditVirtualTeamDetailTask(enterpriseAccount, virtualControl));
    }

    /**
     * inviteResult is a String and status an int, forwarded unchanged.
     */
    public static ConfirmJoinVirtualTeamEntity confirmJoinVirtualTeam(String inviteResult, int status) {
        return executeRequest(new HttpConfirmJoinVirtualTeamTask(inviteResult, status));
    }

    /**
     * The single-address overload. The other getEmails overload takes an ArrayList and uses a
     * different constructor of the same task class.
     */
    public static GetEmailsEntity getEmails(String email) {
        return executeRequest(new HttpGetEmailsTask(email));
    }

    /**
     * The list form of getEmails. The ArrayList is passed by reference, and an empty list is
     * forwarded.
     */
    public static GetEmailsEntity getEmails(ArrayList<String> emails) {
        return executeRequest(new HttpGetEmailsTask(emails));
    }

    /**
     * content and signature are forwarded in that order. Neither is checked here.
     */
    public static UserExperienceSubmitEntity userExperienceSubmit(String content, String signature) {
        return executeRequest(new HttpUserExperienceSubmitTask(content, signature));
    }

    /**
     * Parameterless. The mobile number is read from GetUserMobileEntity by the caller.
     */
    public static GetUserMobileEntity getUserMobile() {
        return executeRequest(new HttpGetUserMobileTask());
    }

    /**
     * mobile is the only input and is forwarded unchanged.
     */
    public static GetUserLabelEntity getUserLabel(String mobile) {
        return executeRequest(new HttpGetUserLabelTask(mobile));
    }

    /**
     * roomIdContent is passed straight through, and the link comes back in GetShareLinkEntity.
     */
    public static GetShareLinkEntity getShareLinkTask(String roomIdContent) {
        return executeRequest(new HttpGetShareLinkTask(roomIdContent));
    }

    /**
     * Parameterless login-log query.
     */
    public static GetUserLoginLogEntity getUserLoginLog() {
        return executeRequest(new HttpGetUserLoginLogTask());
    }

    /**
     * iString is forwarded unchanged to the reward summary task.
     */
    public static GetRewardSummaryEntity getRewardSummary(String iString) {
        return executeRequest(new HttpGetRewardSummaryTask(iString));
    }

    /**
     * reqId plus two ints, noteTypeReq then topicId. Swapping the ints compiles silently.
     */
    public static GetWdFileListEntity getWdFileList(String reqId, int noteTypeReq, int topicId) {
        return executeRequest(new HttpGetWdFileListTask(reqId, noteTypeReq, topicId));
    }

    /**
     * Parameterless. The result is a GetPanUserEntity.
     */
    public static GetPanUserEntity getPanUser() {
        return executeRequest(new HttpGetPanUserTask());
    }

    /**
     * reqId, fileName and md5 are three positional Strings.
     */
    public static DumpPanFileEntity dumpPanFile(String reqId, String fileName, String md5) {
        return executeRequest(new HttpDumpPanFileTask(reqId, fileName, md5));
    }

    /**
     * ids is a List passed by reference. An empty list reaches the task unchanged.
     */
    public static DeletePanFileEntity deletePanFile(List<String> ids) {
        return executeRequest(new HttpDeletePanFileTask(ids));
    }

    /**
     * userId followed by three ints, pageNumbers, pageSize and dataCount, in that order. No bounds
     * are applied here.
     */
    public static FriendsFollowerEntity getBlogFollowerList(String userId, int pageNumbers, int pageSize, int dataCount) {
        return executeRequest(new HttpGetBlogFollowerListTask(userId, pageNumbers, pageSize, dataCount));
    }

    /**
     * userId goes to HttpGetFriendsMyInfoTask. The result is a FriendsMyInfoEntity.
     */
    public static FriendsMyInfoEntity getBlogMyInfo(String userId) {
        return executeRequest(new HttpGetFriendsMyInfoTask(userId));
    }

    /**
     * type is the nested HttpPraiseAndThumbsTask.ProgressType, so callers depend on that task
     * class to use this wrapper. The two longs come first.
     */
    public static PraiseAndThumbsEntity progressPraiseAndThumbs(long userId, long parms, HttpPraiseAndThumbsTask.ProgressType type) {
        return executeRequest(new HttpPraiseAndThumbsTask(userId, parms, type));
    }

    /**
     * A long topicId followed by three ints: orderByType, pageSize, pageNo.
     */
    public static GetStatusByTopicEntity getStatusByTopic(long topicId, int orderByType, int pageSize, int pageNo) {
        return executeRequest(new HttpGetStatusByTopicTask(topicId, orderByType, pageSize, pageNo));
    }

    /**
     * fileSize is a String here, not a number, and is forwarded as given.
     */
    public static CopyWdFileEntity copyWdFile(String reqId, String fileSize) {
        return executeRequest(new HttpCopyWdFileTask(reqId, fileSize));
    }

    /**
     * statusId is a long and statusType an int.
     */
    public static StatusShowByIdEntity statusShowById(long statusId, int statusType) {
        return executeRequest(new HttpStatusShowByIdTask(statusId, statusType));
    }

    /**
     * status is a long forwarded to the topic-info task.
     */
    public static FriendsTopicInfoEntity getBlogTopicInfo(long status) {
        return executeRequest(new HttpGetFriendsTopicInfoTask(status));
    }

    /**
     * requestId and mobile are both Strings, passed in that order.
     */
    public static GetMobileLocationEntity getMobileLocation(String requestId, String mobile) {
        return executeRequest(new HttpGetMobileLocationTask(requestId, mobile));
    }

    /**
     * Two parallel lists, arr and version. This method does not check that their sizes match
     * before forwarding them.
     */
    public static GetIsrvByCodesEntity getIsrvByCodes(ArrayList<String> arr, ArrayList<Long> version) {
        return executeRequest(new HttpGetIsrvByCodesTask(arr, version));
    }

    /**
     * Parameterless and returns ListCAuthEntity.
     */
    public static ListCAuthEntity listCAuth() {
        return executeRequest(new HttpListCAuthTask());
    }

    /**
     * Shares BlogMyCommentAndPraiseEntity with blogGetMyPraiseListReq. This one also passes an int
     * type after source.
     */
    public static BlogMyCommentAndPraiseEntity blogGetMyCommentListReq(int lastId, int rows, String source, int type) {
        return executeRequest(new HttpGetBlogMyCommentListTask(lastId, rows, source, type));
    }

    /**
     * Same leading lastId, rows and source as the comment-list wrapper, without the type argument.
     */
    public static BlogMyCommentAndPraiseEntity blogGetMyPraiseListReq(int lastId, int rows, String source) {
        return executeRequest(new HttpGetBlogMyPraiseListTask(lastId, rows, source));
    }

    /**
     * Takes the same four arguments as blogGetMyCommentListReq but returns GetSquareStatusEntity.
     */
    public static GetSquareStatusEntity blogGetMyStatusListReq(int lastId, int rows, String source, int type) {
        return executeRequest(new HttpBlogGetMyStatusListTask(lastId, rows, source, type));
    }

    /**
     * The int register sits between String arguments. All five values are positional.
     */
    public static UpdateRecognitionEntity updateRecognition(String image, String type, String account, int register, String sign) {
        return executeRequest(new HttpUpdateRecognitionTask(image, type, account, register, sign));
    }

    /**
     * account and verifyMessage are forwarded unchanged.
     */
    public static AddFriendRequestEntity addFriendRequest(String account, String verifyMessage) {
        return executeRequest(new HttpAddFriendRequestTask(account, verifyMessage));
    }

    /**
     * friendVersion is a long forwarded as is.
     */
    public static GetFriendListEntity getFriendList(long friendVersion) {
        return executeRequest(new HttpGetFriendListTask(friendVersion));
    }

    /**
     * Goes through executeTask, the get() path, unlike most wrappers in this class. startDate and
     * endDate are longs, so swapping them compiles.
     */
    public static ListTimeTableEntity listTimeTable(long startDate, long endDate) {
        return executeTask(new ListTimeTableTask(startDate, endDate));
    }

    /**
     * version is a long forwarded to the roster task.
     */
    public static GetRosterEntity getRoster(long version) {
        return executeRequest(new HttpGetRosterTask(version));
    }

    /**
     * token is the only input.
     */
    public static UpdateUserReceiptEntity updateUserReceipt(String token) {
        return executeRequest(new HttpUpdateUserReceiptTask(token));
    }

    /**
     * voteId and firstOption are two Strings, passed in that order.
     */
    public static QueryVoteUserEntity queryVoteUser(String voteId, String firstOption) {
        return executeRequest(new HttpQueryVoteUserTask(voteId, firstOption));
    }

    /**
     * Returns VoteEntity, the same type that createVote takes as its input.
     */
    public static VoteEntity sendVoteResult(String sessionId, String suggestion) {
        return executeRequest(new HttpSendVoteResultTask(sessionId, suggestion));
    }

    /**
     * Also returns VoteEntity. Only sessionId is sent.
     */
    public static VoteEntity getVoteInfo(String sessionId) {
        return executeRequest(new HttpGetVoteInfoTask(sessionId));
    }

    /**
     * The caller's VoteEntity object is passed to the task as the same reference.
     */
    public static CreateVoteEntity createVote(VoteEntity voteRequestBean) {
        return executeRequest(new HttpCreateVoteTask(voteRequestBean));
    }

    /**
     * The single String is forwarded to the roster-item removal task.
     */
    public static RemoveRosterItemEntity removeRosterItem(String reason) {
        return executeRequest(new HttpRemoveRosterItemTask(reason));
    }

    /**
     * Four Strings in order: sourceAccount, destAccount, desc, month.
     */
    public static CreateRosterItemEntity createRosterItem(String sourceAccount, String destAccount, String desc, String month) {
        return executeRequest(new HttpCreateRosterItemTask(sourceAccount, destAccount, desc, month));
    }

    /**
     * id comes before userTag. Both are Strings.
     */
    public static UpdateRosterItemEntity updateRosterItem(String id, String userTag) {
        return executeRequest(new HttpUpdateRosterItemTask(id, userTag));
    }

    /**
     * status is a boolean forwarded unchanged.
     */
    public static CreateDefaultHeadImageEntity createDefaultHeadImage(boolean status) {
        return executeRequest(new HttpCreateDefaultHeadImageTask(status));
    }

    /**
     * The String version is the only input.
     */
    public static RemoveVoteEntity removeVote(String version) {
        return executeRequest(new HttpRemoveVoteTask(version));
    }

    /**
     * sessionId is forwarded unchanged. attentionSessionReceipt has the same shape.
     */
    public static AtSessionReceiptEntity atSessionReceipt(String sessionId) {
        return executeRequest(new HttpAtSessionReceiptTask(sessionId));
    }

    /**
     * Same single-sessionId shape as atSessionReceipt, building a different task.
     */
    public static AttentionSessionReceiptEntity attentionSessionReceipt(String sessionId) {
        return executeRequest(new HttpAttentionSessionReceiptTask(sessionId));
    }

    /**
     * The no-argument overload. The versioned overload uses another HttpGetEmojiPacketListTask
     * constructor.
     */
    public static GetEmojiPacketListEntity getEmojiPacketList() {
        return executeRequest(new HttpGetEmojiPacketListTask());
    }

    /**
     * The versioned overload. The long version is forwarded, and the result type matches the
     * no-argument form.
     */
    public static GetEmojiPacketListEntity getEmojiPacketList(long version) {
        return executeRequest(new HttpGetEmojiPacketListTask(version));
    }

    /**
     * requestId is the only input. Add and remove take the same kind of value.
     */
    public static GetEmojiPacketInfoEntity getEmojiPacketInfo(String requestId) {
        return executeRequest(new HttpGetEmojiPacketInfoTask(requestId));
    }

    /**
     * Mirrors getEmojiPacketInfo's signature and returns AddEmojiPacketEntity.
     */
    public static AddEmojiPacketEntity addEmojiPacket(String requestId) {
        return executeRequest(new HttpAddEmojiPacketTask(requestId));
    }

    /**
     * Same single-String shape as addEmojiPacket. Only the task decides removal.
     */
    public static RemoveEmojiPacketEntity removeEmojiPacket(String requestId) {
        return executeRequest(new HttpRemoveEmojiPacketTask(requestId));
    }

    /**
     * userId is forwarded, and the code arrives in GetScreenCodeEntity.
     */
    public static GetScreenCodeEntity getScreenCode(String userId) {
        return executeRequest(new HttpGetScreenCodeTask(userId));
    }

    /**
     * Parameterless event-info query.
     */
    public static GetEventInfoEntity getEventInfo() {
        return executeRequest(new HttpGetEventInfoTask());
    }

    /**
     * Parameterless. It returns the settings that the setOpen* wrappers change.
     */
    public static GetPersonalSettingsEntity getPersonalSettings() {
        return executeRequest(new HttpGetPersonalSettingsTask());
    }

    /**
     * Parameterless blacklist query, separate from the session blacklist wrappers.
     */
    public static GetBlackListEntity getBlackList() {
        return executeRequest(new HttpGetBlackListTask());
    }

    /**
     * rows and offset are ints, and forceRefresh a boolean.
     */
    public static GetHotStatusEntity getHotStatus(int rows, int offset, boolean forceRefresh) {
        return executeRequest(new HttpGetHotStatusTask(rows, offset, forceRefresh));
    }

    /**
     * Parameterless network-info query.
     */
    public static GetNetworkInfoEntity getNetworkInfo() {
        return executeRequest(new HttpGetNetworkInfoTask());
    }

    /**
     * The long version of the session blacklist is forwarded unchanged.
     */
    public static GetSessionBlackListEntity getSessionBlackList(long blackListVerison) {
        return executeRequest(new HttpGetSessionBlackListTask(blackListVerison));
    }

    /**
     * A single id is added. delSessionBlackList takes the same kind of String.
     */
    public static AddSessionBlackListEntity addSessionBlackList(String addBlackListId) {
        return executeRequest(new HttpAddSessionBlackListTask(addBlackListId));
    }

    /**
     * Mirror of addSessionBlackList with the delete task.
     */
    public static DelSessionBlackListEntity delSessionBlackList(String removeBlackListId) {
        return executeRequest(new HttpDelSessionBlackListTask(removeBlackListId));
    }

    /**
     * Parameterless. It returns TopSessionsEntity.
     */
    public static TopSessionsEntity topSessions() {
        return executeRequest(new HttpTopSessionsTask());
    }

    /**
     * account and source are forwarded in that order.
     */
    public static CreateSessionGroupEntity createSessionGroup(String account, String source) {
        return executeRequest(new HttpCreateSessionGroupTask(account, source));
    }

    /**
     * Uses the same task class and entity as updateSessionGroupName. The boolean second argument
     * selects the constructor overload.
     */
    public static UpdateSessionGroupEntity updateSessionGroupTop(String account, boolean sourceTop) {
        return executeRequest(new HttpUpdateSessionGroupTask(account, sourceTop));
    }

    /**
     * The String second argument selects the other HttpUpdateSessionGroupTask constructor.
     */
    public static UpdateSessionGroupEntity updateSessionGroupName(String account, String sourceName) {
        return executeRequest(new HttpUpdateSessionGroupTask(account, sourceName));
    }

    /**
     * Deletion takes only the group id.
     */
    public static DeleteSessionGroupEntity deleteSessionGroup(String sourceId) {
        return executeRequest(new HttpDeleteSessionGroupTask(sourceId));
    }

    /**
     * accountList is a single String, not a collection, followed by the group id.
     */
    public static AddSessionToSessionGroupEntity addSessionToSessionGroup(String accountList, String sessionGroupId) {
        return executeRequest(new HttpAddSessionToSessionGroupTask(accountList, sessionGroupId));
    }

    /**
     * Same (String, String) shape as addSessionToSessionGroup, building the delete task.
     */
    public static DeleteSessionFromSessionGroupEntity deleteSessionFromSessionGroup(String accountList, String sessionGroupId) {
        return executeRequest(new HttpDeleteSessionFromSessionGroupTask(accountList, sessionGroupId));
    }

    /**
     * The only wrapper in this class typed to accept any Collection of Strings. The collection is
     * passed by reference.
     */
    public static BatchUpdateSessionToSessionGroupEntity batchUpdateSessionToSessionGroup(Collection<String> respStr, String respStrId) {
        return executeRequest(new HttpBatchUpdateSessionToSessionGroupTask(respStr, respStrId));
    }

    /**
     * Three Strings in order: from group, session, to group. Swapping the two group ids compiles
     * silently.
     */
    public static TransferSessionToSessionGroupEntity transferSessionToSessionGroup(String fromSessionGroupId, String sessionid, String toSessionGroupId) {
        return executeRequest(new HttpTransferSessionToSessionGroupTask(fromSessionGroupId, sessionid, toSessionGroupId));
    }

    /**
     * sessionList is one String forwarded unchanged.
     */
    public static GetMaxSequenceListRspEntity getMaxSequenceList(String sessionList) {
        return executeRequest(new HttpGetMaxSequenceListTask(sessionList));
    }

    /**
     * sourceId, an int rows and the hasPicture flag are passed in that order.
     */
    public static StatusGetLatestPicturesEntity getLastestPictures(String sourceId, int rows, boolean hasPicture) {
        return executeRequest(new HttpStatusGetLatestPicturesTask(sourceId, rows, hasPicture));
    }

    /**
     * Parameterless admin-authority query.
     */
    public static GetAdminAuthInfoEntity getAdminAuthInfo() {
        return executeRequest(new HttpGetAdminAuthInfoTask());
    }

    /**
     * Parameterless permission query.
     */
    public static GetPermissionInfoEntity getPermissionInfo() {
        return executeRequest(new HttpGetPermissionInfoTask());
    }

    /**
     * requestId is forwarded to the group-share delete task.
     */
    public static GroupShareDeleteFileEntity groupShareDeleteFile(String requestId) {
        return executeRequest(new HttpGroupShareDeleteFileTask(requestId));
    }

    /**
     * dukeId and liveId are two Strings in that order.
     */
    public static GiveLikeEntity giveLike(String dukeId, String liveId) {
        return executeRequest(new HttpGiveLikeTask(dukeId, liveId));
    }

    /**
     * Adds two ints, mobile then type, after the same pair that giveLike takes.
     */
    public static GiveRewardEntity giveReward(String dukeId, String liveId, int mobile, int type) {
        return executeRequest(new HttpGiveRewardTask(dukeId, liveId, mobile, type));
    }

    /**
     * rewardid is the only input.
     */
    public static GetMemberRewardInfoEntity getMemberRewardInfo(String rewardid) {
        return executeRequest(new HttpGetMemberRewardInfoTask(rewardid));
    }

    /**
     * Ten arguments, eight of them booleans in a fixed order. A misplaced flag still compiles, so
     * call sites must follow the task constructor's order exactly.
     */
    public static CreateLiveRoomEntity createLiveRoomTask(String name, List<String> mobilePassword, boolean isPublic, boolean isLive, boolean showName, boolean whiteBoard, boolean rewardOn, boolean commentOn, boolean srtOn, int authType) {
        return executeRequest(new HttpCreateLiveRoomTask(name, mobilePassword, isPublic, isLive, showName, whiteBoard, rewardOn, commentOn, srtOn, authType));
    }

    /**
     * nickname and mobilePassword are two positional Strings.
     */
    public static LiveInviteRoomMembersEntity liveInviteRoomMembersTask(String nickname, String mobilePassword) {
        return executeRequest(new HttpLiveInviteRoomMembersTask(nickname, mobilePassword));
    }

    /**
     * Two Strings forwarded to the exit task.
     */
    public static ExitLiveRoomEntity exitLiveRoomTask(String requestIdJoinType, String multipleConfirmId) {
        return executeRequest(new HttpExitLiveRoomTask(requestIdJoinType, multipleConfirmId));
    }

    /**
     * reqId is the only input.
     */
    public static DismissLiveRoomEntity dismissLiveRoomTask(String reqId) {
        return executeRequest(new HttpDismissLiveRoomTask(reqId));
    }

    /**
     * Three booleans follow reqId: speakerId, likeOn, mergeId. Their order is not checked by the
     * compiler.
     */
    public static ChangeLiveSettingEntity changeLiveSetting(String reqId, boolean speakerId, boolean likeOn, boolean mergeId) {
        return executeRequest(new HttpChangeLiveSettingTask(reqId, speakerId, likeOn, mergeId));
    }

    /**
     * sourceId plus the isLock flag. One wrapper serves both lock and unlock.
     */
    public static LockLiveRoomEntity lockLiveRoomTask(String sourceId, boolean isLock) {
        return executeRequest(new HttpLockLiveRoomTask(sourceId, isLock));
    }

    /**
     * startIndex and sizeId are ints forwarded without bounds checks.
     */
    public static GetLiveRoomMembersEntity getLiveRoomMembers(String nickName, int startIndex, int sizeId) {
        return executeRequest(new HttpGetLiveRoomMembersTask(nickName, startIndex, sizeId));
    }

    /**
     * liveId is the only input.
     */
    public static GetLiveRoomInfoEntity getLiveRoomInfoTask(String liveId) {
        return executeRequest(new HttpGetLiveRoomInfoTask(liveId));
    }

    /**
     * liveId is final only within this method. Both Strings are forwarded unchanged.
     */
    public static ChangeLiveRoomSpeakerEntity changeLiveRoomSpeakerTask(final String liveId, String ilPassword) {
        return executeRequest(new HttpChangeLiveRoomSpeakerTask(liveId, ilPassword));
    }

    /**
     * mobilePassword is a List passed by reference after liveId.
     */
    public static InviteLiveMemberEntity inviteLiveMemberTask(final String liveId, List<String> mobilePassword) {
        return executeRequest(new HttpInviteLiveMemberTask(liveId, mobilePassword));
    }

    /**
     * commentReqId is an int followed by account.
     */
    public static GetListLivingRoomEntity getListLivingRoom(int commentReqId, String account) {
        return executeRequest(new HttpGetListLivingRoomTask(commentReqId, account));
    }

    /**
     * mStartSequence is a long and sourceCollectType an int, both after sourceId.
     */
    public static GetHistoryMessageEntity getHistoryMessage(String sourceId, long mStartSequence, int sourceCollectType) {
        return executeRequest(new HttpGetHistoryMessageTask(sourceId, mStartSequence, sourceCollectType));
    }

    /**
     * The boolean keyValue is forwarded with reqId. changeLiveRoomMuteTask has the same shape.
     */
    public static ApplyLiveRoomSpeakerEntity applyLiveRoomSpeakerTask(String reqId, boolean keyValue) {
        return executeRequest(new HttpApplyLiveRoomSpeakerTask(reqId, keyValue));
    }

    /**
     * Same (String, boolean) signature as applyLiveRoomSpeakerTask, building the mute task.
     */
    public static ChangeLiveRoomMuteEntity changeLiveRoomMuteTask(String reqId, boolean keyValue) {
        return executeRequest(new HttpChangeLiveRoomMuteTask(reqId, keyValue));
    }

    /**
     * Routes to joinLiveRoomTask with the room number in the first of its three identifier slots
     * and null in the other two.
     */
    public static JoinLiveRoomEntity joinLiveRoomByRoomNumber(String roomNumber, boolean isHandFree) {
        return joinLiveRoomTask(roomNumber, null, null, isHandFree);
    }

    /**
     * Puts roomId in the second of joinLiveRoomTask's three identifier slots, with the first and
     * third null.
     */
    public static JoinLiveRoomEntity joinLiveRoomByRoomId(String roomId, boolean isHandFree) {
        return joinLiveRoomTask(null, roomId, null, isHandFree);
    }

    /**
     * Puts liveId in the third identifier slot of joinLiveRoomTask, with the first two null.
     */
    public static JoinLiveRoomEntity joinLiveRoomByLiveId(String liveId, boolean isHandFree) {
        return joinLiveRoomTask(null, null, liveId, isHandFree);
    }

    /**
     * The shared target of the three joinLiveRoomBy* wrappers. Any mix of null identifiers reaches
     * HttpJoinLiveRoomTask unchecked.
     */
    public static JoinLiveRoomEntity joinLiveRoomTask(String roomId, String groupId, String liveid, boolean isHandFree) {
        return executeRequest(new HttpJoinLiveRoomTask(roomId, groupId, liveid, isHandFree));
    }

    /**
     * parameterName is forwarded unchanged to the link-info task.
     */
    public static LiveGetLinkInfoEntity liveGetLinkInfoTask(String parameterName) {
        return executeRequest(new HttpLiveGetLinkInfoTask(parameterName));
    }

    /**
     * currentEventId is a long and dukeId a String.
     */
    public static CancelPraiseEntity cancelPraise(long currentEventId, String dukeId) {
        return executeRequest(new HttpCancelPraiseTask(currentEventId, dukeId));
    }

    /**
     * Two ints, type and isrvCodeId, sit between reqId and strs.
     */
    public static CommentAgentSessionEntity commentAgentSession(String reqId, int type, int isrvCodeId, String strs) {
        return executeRequest(new HttpCommentAgentSessionTask(reqId, type, isrvCodeId, strs));
    }

    /**
     * The RoomToDoEntity object is passed as the same reference. createRoomToDo takes the same
     * type.
     */
    public static UpdateRoomToDoEntity updateRoomToDo(RoomToDoEntity parms) {
        return executeRequest(new HttpUpdateRoomToDoTask(parms));
    }

    /**
     * Same input type as updateRoomToDo. Only the task class and result differ.
     */
    public static CreateRoomToDoEntity createRoomToDo(RoomToDoEntity requestEntity) {
        return executeRequest(new HttpCreateRoomToDoTask(requestEntity));
    }

    /**
     * tid is the only input to the removal task.
     */
    public static RemoveRoomToDoEntity removeRoomToDo(String tid) {
        return executeRequest(new HttpRemoveRoomToDoTask(tid));
    }

    /**
     * tid followed by two ints, mode and status, which swap silently if reordered.
     */
    public static CompleteRoomToDoEntity completeRoomToDo(String tid, int mode, int status) {
        return executeRequest(new HttpCompleteRoomToDoTask(tid, mode, status));
    }

    /**
     * count is a String here, while offset is an int. Both are forwarded as given.
     */
    public static SearchTopicEntity searchTopic(String keywords, int offset, String count, boolean refresh) {
        return executeRequest(new HttpSearchTopicTask(keywords, offset, count, refresh));
    }

    /**
     * appStartPageId is an int forwarded unchanged.
     */
    public static GetHotTopicsEntity getHotTopics(int appStartPageId) {
        return executeRequest(new HttpGetHotTopicsTask(appStartPageId));
    }

    /**
     * isrv is followed by two ints and the isVoice flag.
     */
    public static SearchUserEntity searchUser(String isrv, int offset, int mobile, boolean isVoice) {
        return executeRequest(new HttpSearchUserTask(isrv, offset, mobile, isVoice));
    }

    /**
     * Uses executeTask, the get() path, with only the int timeTableId.
     */
    public static CreateGroupEntity createGroup(int timeTableId) {
        return executeTask(new CreateGroupTask(timeTableId));
    }

    /**
     * Seven Strings in fixed order. Any two can be swapped without a compile error.
     */
    public static EditVCardEntity editVCard(String userId, String appStartPageId, String loginType, String timeTableId, String type, String creatorId, String desc) {
        return executeRequest(new HttpEditVcardTask(userId, appStartPageId, loginType, timeTableId, type, creatorId, desc));
    }

    /**
     * text is forwarded unchanged to the emoji-packet sort task.
     */
    public static SortEmojiPacketListEntity sortEmojiPacketList(String text) {
        return executeRequest(new HttpSortEmojiPacketListTask(text));
    }

    /**
     * Returns EmptyHttpEntity, so the caller gets no payload beyond what the base entity carries.
     */
    public static EmptyHttpEntity addCardComment(String attrId, String content, String orderNumber) {
        return executeRequest(new HttpAddCardCommentTask(attrId, content, orderNumber));
    }

    /**
     * orderNo and isCopy are both Strings. isCopy is not parsed here.
     */
    public static GetCardCommentListEntity getCardCommentList(String orderNo, String isCopy) {
        return executeRequest(new HttpGetCardCommentListTask(orderNo, isCopy));
    }

    /**
     * Also returns EmptyHttpEntity. preItem is the only input.
     */
    public static EmptyHttpEntity deleteCardComment(String preItem) {
        return executeRequest(new HttpDeleteCardCommentTask(preItem));
    }

    /**
     * Four positional Strings forwarded to the more-comments task.
     */
    public static GetMoreCardCommentListEntity getMoreCardCommentList(String dukeIdStatus, String account, String step, String reply) {
        return executeRequest(new HttpGetMoreCardCommentListTask(dukeIdStatus, account, step, reply));
    }

    /**
     * 创建任务
     */
    public static CreateTaskEntity createTask(String name, String context, String remindId, List<FileInfoEntity> atts) {
        // atts is a List of FileInfoEntity passed by reference after three Strings.
        return executeRequest(new HttpCreateTask(name, context, remindId, atts));
    }

    /**
     * 查询工作任务
     */
    public static GetWorkTaskRspEntity queryWorkTask(String agendaId) {
        // agendaId is the only input, and the result is a GetWorkTaskRspEntity.
        return executeRequest(new HttpQueryWorkTask(agendaId));
    }

    /**
     * errorData is a Map passed by reference, and selectedItem a boolean, among three Strings.
     */
    public static ServiceCardMessageSubmitRspEntity submitServiceCardMessage(String messageSubmitId, Map<String, String> errorData, String activeId, boolean selectedItem, String commentCount) {
        return executeRequest(new HttpServiceCardMessageSubmitTask(messageSubmitId, errorData, activeId, selectedItem, commentCount));
    }

    /**
     * Parameterless unread-count query.
     */
    public static GetYQTabUnReadCountEntity getYQTabUnReadCount() {
        return executeRequest(new HttpGetYQTabUnReadCountTask());
    }

    /**
     * currentPictureId is a long, followed by four positional Strings.
     */
    public static AddPraiseEntity addPraise(long currentPictureId, String daySec, String subTitle, String token, String symbol) {
        return executeRequest(new HttpAddPraiseTask(currentPictureId, daySec, subTitle, token, symbol));
    }

    /**
     * Two longs surround dukeIdStatus. Swapping the longs compiles silently.
     */
    public static RemoveCommentEntity removeComment(long mLastCommentId, String dukeIdStatus, long account) {
        return executeRequest(new HttpRemoveCommentTask(mLastCommentId, dukeIdStatus, account));
    }

    /**
     * Seven arguments mixing longs and Strings. The long type sits fifth, between Strings.
     */
    public static AddCommentEntity addComment(long tid, String currentPictureForumId, String reqId, String sectionId, long type, String msgId, String typeReq) {
        return executeRequest(new HttpAddCommentTask(tid, currentPictureForumId, reqId, sectionId, type, msgId, typeReq));
    }

    /**
     * cellPhone is forwarded unchanged to the delete task.
     */
    public static DeleteMyVideoRoomEntity deleteMyVideoRoom(String cellPhone) {
        return executeRequest(new HttpDeleteMyVideoRoomTask(cellPhone));
    }

    /**
     * Parameterless bind-relation query. querySopBindRelation is its sibling.
     */
    public static QueryECommerceBindRelationEntity queryECommerceBindRelation() {
        return executeRequest(new HttpQueryECommerceBindRelationTask());
    }

    /**
     * Parameterless. It returns QuerySopBindRelationEntity.
     */
    public static QuerySopBindRelationEntity querySopBindRelation() {
        return executeRequest(new HttpQuerySopBindRelationTask());
    }

    /**
     * Returns the same entity type as getGroupReportById, though the two build different tasks.
     */
    public static GetGroupReportInfoRspEntity getGroupReportInfo(String reqId) {
        return executeRequest(new HttpGetGroupReportInfoTask(reqId));
    }

    /**
     * Eight arguments, seven of them Strings, with isReminding second. The order must match the
     * task constructor exactly.
     */
    public static GroupReportSaveDraftRspEntity groupReportCreate(String sessionId, boolean isReminding, String content, String reportTitle, String title, String name, String token, String type) {
        return executeRequest(new HttpGroupReportCreateTask(sessionId, isReminding, content, reportTitle, title, name, token, type));
    }

    /**
     * Uses executeTask and takes no arguments.
     */
    public static ListKalendarEntity listKalendar() {
        return executeTask(new ListKalendarTask());
    }

    /**
     * Seven arguments, including two ArrayList<CalendarParticipantEntity>. It uses executeRequest,
     * although many calendar wrappers in this class use executeTask.
     */
    public static CreateTimeTableEntity createTimeTable(ScheduleBean virtualSchedule, boolean isCreateGroup, ArrayList<CalendarParticipantEntity> list, ArrayList<String> requestId, ArrayList<CalendarParticipantEntity> calendarParticipants, String onlmHostList, boolean mIsOnlm) {
        return executeRequest(new CreateTimeTableTask(virtualSchedule, isCreateGroup, list, requestId, calendarParticipants, onlmHostList, mIsOnlm));
    }

    /**
     * Extends the createTimeTable argument set with deleteScope and startDate inserted after
     * requestId. It also goes through executeRequest.
     */
    public static ModifyTimeTableEntity modifyTimeTable(ScheduleBean virtualSchedule, boolean isToGroup, ArrayList<CalendarParticipantEntity> list, ArrayList<String> requestId, int deleteScope, long startDate, ArrayList<CalendarParticipantEntity> calendarParticipants, String onlmHostList, boolean mIsOnlm) {
        return executeRequest(new ModifyTimeTableTask(virtualSchedule, isToGroup, list, requestId, deleteScope, startDate, calendarParticipants, onlmHostList, mIsOnlm));
    }

    /**
     * The get() path via executeTask. tableId is an int.
     */
    public static RemoveAttachmentEntity removeAttachment(int tableId) {
        return executeTask(new RemoveAttachmentTask(tableId));
    }

    /**
     * tableId and deleteScope are ints and startDate a long, on the executeTask path.
     */
    public static RemoveTimeTableEntity removeTimeTable(int tableId, int deleteScope, long startDate) {
        return executeTask(new RemoveTimeTableTask(tableId, deleteScope, startDate));
    }

    /**
     * joinTimeTable and rejectTimeTable take identical arguments. Only the task class
     * distinguishes them.
     */
    public static JoinTimeTableEntity joinTimeTable(int replyId, String userId, String content) {
        return executeTask(new JoinTimeTableTask(replyId, userId, content));
    }

    /**
     * Mirror of joinTimeTable on the executeTask path.
     */
    public static RejectTimeTableEntity rejectTimeTable(int replyId, String userId, String content) {
        return executeTask(new RejectTimeTableTask(replyId, userId, content));
    }

    /**
     * Parameterless, on the executeTask path.
     */
    public static GetKalendarSettingEntity getKalendarSetting() {
        return executeTask(new GetKalendarSettingTask());
    }

    /**
     * The KalendarSettingEntity is passed by reference, through executeTask.
     */
    public static UpdateKalendarSettingEntity updateKalendarSetting(KalendarSettingEntity kalendar) {
        return executeTask(new UpdateKalendarSettingTask(kalendar));
    }

    /**
     * startTime is an int here, while other timetable calls use long dates.
     */
    public static GetKalendarEntity getKalendar(int startTime) {
        return executeTask(new GetKalendarTask(startTime));
    }

    /**
     * Uses executeRequest, unlike the neighbouring kalendar wrappers that use executeTask. The
     * list is passed by reference.
     */
    public static SetShareKalendarColorEntity setShareKalendarColor(ArrayList<KalendarColorEntity> kalendar) {
        return executeRequest(new SetShareKalendarColorTask(kalendar));
    }

    /**
     * kalendarId and isShowView go through executeTask.
     */
    public static UpdateKalendarVisibilityEntity updateKalendarVisibility(int kalendarId, boolean isShowView) {
        return executeTask(new UpdateKalendarVisibilityTask(kalendarId, isShowView));
    }

    /**
     * Three ints through executeTask: loginType, startTime, type.
     */
    public static GetTimeTableEntity getTimeTable(int loginType, int startTime, int type) {
        return executeTask(new GetTimeTableTask(loginType, startTime, type));
    }

    /**
     * Goes through executeRequest. schedule is a long, and the participant list is passed by
     * reference.
     */
    public static CommissionTimeTableEntity commissionTimeTable(int version, long schedule, ArrayList<CalendarParticipantEntity> list, String mData, String beanAny) {
        return executeRequest(new CommissionTimeTableTask(version, schedule, list, mData, beanAny));
    }

    /**
     * Goes through executeRequest with one entity and two lists of KalendarEntity.
     */
    public static SaveKalendarEntity saveKalendar(KalendarEntity mData, ArrayList<KalendarEntity> list, ArrayList<KalendarEntity> kalendarError) {
        return executeRequest(new SaveKalendarTask(mData, list, kalendarError));
    }

    /**
     * HttpLoadParticipantTask runs on the executeTask path with three ints.
     */
    public static LoadParticipantEntity loadParticipant(int groupId, int mKalendarId, int currentId) {
        return executeTask(new HttpLoadParticipantTask(groupId, mKalendarId, currentId));
    }

    /**
     * Parameterless, on the executeTask path.
     */
    public static QueryCalendarTypeShowEntity queryCalendarTypeShow() {
        return executeTask(new QueryCalendarTypeShowTask());
    }

    /**
     * Six arguments of mixed String, int and long types on the get() path. dpId and sourceName are
     * both longs.
     */
    public static MlosLockMeetingRoomTimeEntity mlosLockMeetingRoomTime(String source, int domain, String sourceId, long dpId, long sourceName, String tag) {
        return executeTask(new MlosLockMeetingRoomTimeTask(source, domain, sourceId, dpId, sourceName, tag));
    }

    /**
     * seq is an int and groupId a long, through executeTask.
     */
    public static MlosCheckMeetingRoomTimeEntity mlosCheckMeetingRoomTime(int seq, long groupId, String sourceCode) {
        return executeTask(new MlosCheckMeetingRoomTimeTask(seq, groupId, sourceCode));
    }

    /**
     * staffCode and lockId are Strings on the executeTask path.
     */
    public static MlosUnLockMeetingRoomTimeEntity mlosunLockMeetingRoomTime(String staffCode, String lockId) {
        return executeTask(new MlosUnLockMeetingRoomTimeTask(staffCode, lockId));
    }

    /**
     * sourceCode is a long among five Strings, also through executeTask.
     */
    public static MlosGetMeetingInfoEntity mlosGetMeetingInfo(String groupId, String sourceName, long sourceCode, String schType, String source, String deviceType) {
        return executeTask(new MlosGetMeetingInfoTask(groupId, sourceName, sourceCode, schType, source, deviceType));
    }

    /**
     * groupId is forwarded via executeRequest.
     */
    public static GetConfigShowMedalsEntity getConfigShowMedals(String groupId) {
        return executeRequest(new HttpGetConfigShowMedalsTask(groupId));
    }

    /**
     * sourceId followed by three ints, through executeRequest.
     */
    public static GetAllMedalsByPageEntity getAllMedalsByPage(String sourceId, int currentEventId, int index, int order) {
        return executeRequest(new HttpGetAllMedalsByPageTask(sourceId, currentEventId, index, order));
    }

    /**
     * Uses executeTask with two Strings.
     */
    public static GetClientOpenApiListEntity getClientOpenApiList(String systemCode, String paramsName) {
        return executeTask(new HttpGetClientOpenApiListTask(systemCode, paramsName));
    }

    /**
     * Carries an UploadCallBack but, unlike upload(), goes through executeRequest rather than
     * executeUpload.
     */
    public static UploadCalendarAttachmentEntity uploadCalendarAttachment(String filePath, BaseHttpTask.UploadCallBack callBack) {
        return executeRequest(new UploadCalendarAttachmentTask(filePath, callBack));
    }

    /**
     * Uses executeTask. appCategory comes before appCode.
     */
    public static GetConferenceShareInfoEntity getShareConferenceShareInfo(String appCategory, String appCode) {
        return executeTask(new GetConferenceShareInfoTask(appCategory, appCode));
    }

    /**
     * Goes through executeRequest. timeMills is an ArrayList of Strings passed by reference.
     */
    public static ShowInviteeBusyViewEntity showInviteeBusyView(long startDate, long nowTime, ArrayList<String> timeMills) {
        return executeRequest(new ShowInviteeBusyViewTask(startDate, nowTime, timeMills));
    }

    /**
     * meetingId is forwarded through executeTask.
     */
    public static GetTimeTableByMeetingIdEntity getTimeTableByMeetingId(String meetingId) {
        return executeTask(new HttpGetTimeTableByMeetingIdTask(meetingId));
    }

    /**
     * employeeId plus two longs, through executeTask.
     */
    public static QueryCalendarDaysEntity queryCalendarDays(String employeeId, long calendarDate, long nowTime) {
        return executeTask(new QueryCalendarDaysTask(employeeId, calendarDate, nowTime));
    }

    /**
     * queryName comes before offset and pageSize, while largeRoomSearchMember puts its paging ints
     * before the name.
     */
    public static SearchLiveRoomMemberEntity searchLiveRoomMember(String sessionId, String queryName, int offset, int pageSize) {
        return executeRequest(new HttpSearchLiveRoomMemberTask(sessionId, queryName, offset, pageSize));
    }

    /**
     * start and count precede queryName, the reverse of searchLiveRoomMember's layout.
     */
    public static LargeRoomSearchMemberEntity largeRoomSearchMember(String sessionId, int start, int count, String queryName) {
        return executeRequest(new HttpLargeRoomSearchMemberTask(sessionId, start, count, queryName));
    }

    /**
     * start is an int but offset a long.
     */
    public static GetLargeRoomMembersEntity getLargeRoomMembers(String sessionId, int start, long offset) {
        return executeRequest(new HttpGetLargeRoomMembersTask(sessionId, start, offset));
    }

    /**
     * Parameterless identity-token query.
     */
    public static GetUserIdentityTokenEntity getUserIdentityToken() {
        return executeRequest(new HttpGetUserIdentityTokenTask());
    }

    /**
     * uuid is the only input.
     */
    public static GetPreLiveInfoEntity getPreLiveInfoTask(String uuid) {
        return executeRequest(new HttpGetPreLiveInfoTask(uuid));
    }

    /**
     * Parameterless live-room status query.
     */
    public static GetLiveRoomStatusEntity getLiveRoomStatusTask() {
        return executeRequest(new HttpGetLiveRoomStatusTask());
    }

    /**
     * start and end are ints forwarded without bounds checks.
     */
    public static GetLiveRoomInviteMemberEntity getPreLiveInviteMember(String uuid, int start, int end) {
        return executeRequest(new HttpGetLiveRoomInviteMemberTask(uuid, start, end));
    }

    /**
     * The PreLiveInfoEntity is passed by reference with an int flag.
     */
    public static CreatePreLiveEntity createPreLiveTask(PreLiveInfoEntity entity, int flag) {
        return executeRequest(new HttpCreatePreLiveTask(entity, flag));
    }

    /**
     * Two Lists and a count follow the entity. updatePreMeetingTask uses the same layout.
     */
    public static UpdatePreLiveEntity updatePreLiveTask(PreLiveInfoEntity entity, List<String> list, List<String> mList, int count) {
        return executeRequest(new HttpUpdatePreLiveTask(entity, list, mList, count));
    }

    /**
     * uuid plus an int id.
     */
    public static CancelPreLiveEntity cancelPreLiveTask(String uuid, int id) {
        return executeRequest(new HttpCancelPreLiveTask(uuid, id));
    }

    /**
     * total is an int and width a boolean, after the entity.
     */
    public static StartPreLiveRoomEntity startPreLiveRoomTask(PreLiveInfoEntity info, int total, boolean width) {
        return executeRequest(new HttpStartPreLiveRoomTask(info, total, width));
    }

    /**
     * value is a boolean forwarded with uuid.
     */
    public static ChangeLiveReplayEnableEntity changeLiveReplayEnable(String uuid, boolean value) {
        return executeRequest(new ChangeLiveReplayEnableTask(uuid, value));
    }

    /**
     * uuid is the only input.
     */
    public static GetLiveReplayListEntity getLiveReplayList(String uuid) {
        return executeRequest(new HttpGetLiveReplayListTask(uuid));
    }

    /**
     * currentCheckDateStamp is a long after reqId.
     */
    public static ChangeLiveReplayDateEntity changeLiveReplayDate(String reqId, long currentCheckDateStamp) {
        return executeRequest(new ChangeLiveReplayDateTask(reqId, currentCheckDateStamp));
    }

    /**
     * Four positional Strings.
     */
    public static EppAccountBindEntity eppAccountBind(String reqId, String message, String activeId, String containId) {
        return executeRequest(new HttpEppAccountBindTask(reqId, message, activeId, containId));
    }

    /**
     * cacheKey is the only input.
     */
    public static EppSendVerifyCodeEntity eppSendVerifyCode(String cacheKey) {
        return executeRequest(new HttpEppSendVerifyCodeTask(cacheKey));
    }

    /**
     * loginTypeReqId is forwarded unchanged.
     */
    public static GetVtMobileLocationEntity getVtMobileLocation(String loginTypeReqId) {
        return executeRequest(new HttpGetVtMobileLocationTask(loginTypeReqId));
    }

    /**
     * A single String for the QR-code task.
     */
    public static GetVtQrCodeEntity getVtQrCode(String loginTypeId) {
        return executeRequest(new HttpGetVtQrCodeTask(loginTypeId));
    }

    /**
     * Parameterless IM bind-relation query.
     */
    public static QueryIMBindRelationEntity QueryIMBindRelation() {
        return executeRequest(new HttpQueryIMBindRelationTask());
    }

    /**
     * Five Strings in order. None is parsed here.
     */
    public static LaterUpdateEntity laterUpdate(String type, String dukeId, String text, String reqid, String currentLongtitude) {
        return executeRequest(new HttpLaterUpdateTask(type, dukeId, text, reqid, currentLongtitude));
    }

    /**
     * Five Strings, including currentTime and endTime as text.
     */
    public static LaterCreateEntity laterCreate(String content, String order, String currentTime, String loginType, String endTime) {
        return executeRequest(new HttpLaterCreateTask(content, order, currentTime, loginType, endTime));
    }

    /**
     * keyWord followed by offset and pageSize ints.
     */
    public static LaterQueryByContentEntity queryLaterByContent(String keyWord, int offset, int pageSize) {
        return executeRequest(new HttpLaterQueryByContentTask(keyWord, offset, pageSize));
    }

    /**
     * ids is a String, followed by two ints.
     */
    public static LaterQueryEntity queryLaterByStatus(String ids, int title, int commentNum) {
        return executeRequest(new HttpLaterQueryTask(ids, title, commentNum));
    }

    /**
     * ids is a single String, not a list.
     */
    public static RemoveLaterEntity removeLater(String ids) {
        return executeRequest(new HttpRemoveLaterTask(ids));
    }

    /**
     * requestToDoId is the only input.
     */
    public static GetUserLaterInfoEntity getUserLaterInfo(String requestToDoId) {
        return executeRequest(new HttpGetUserLaterInfoTask(requestToDoId));
    }

    /**
     * Parameterless.
     */
    public static GetUserLaterListEntity getUserLaterList() {
        return executeRequest(new HttpGetUserLaterListTask());
    }

    /**
     * Parameterless task-app list query.
     */
    public static GetTaskAppListEntity getTaskAppList() {
        return executeRequest(new HttpGetTaskAppListTask());
    }

    /**
     * All six arguments are Strings, including start and limit, so the caller produces their text
     * form.
     */
    public static GetWorkCardRspEntity getCardInfoList(String status, String state, String commentNum, String orderBy, String start, String limit) {
        return executeRequest(new HttpGetCardInfoListTask(status, state, commentNum, orderBy, start, limit));
    }

    /**
     * Parameterless.
     */
    public static GetToDoListEntity getToDoList() {
        return executeRequest(new HttpGetToDoListTask());
    }

    /**
     * Returns EmptyHttpEntity, as do the other work-task actions below.
     */
    public static EmptyHttpEntity claimWorkTask(String requestStartTimes) {
        return executeRequest(new HttpClaimWorkTask(requestStartTimes));
    }

    /**
     * Three Strings, state, statusCode and status, positional and unchecked.
     */
    public static EmptyHttpEntity completeWorkTask(String state, String statusCode, String status) {
        return executeRequest(new HttpCompleteWorkTask(state, statusCode, status));
    }

    /**
     * A single id. The result is an EmptyHttpEntity.
     */
    public static EmptyHttpEntity followWorkTask(String id) {
        return executeRequest(new HttpFollowWorkTask(id));
    }

    /**
     * entityId is a long after four Strings.
     */
    public static EmptyHttpEntity addWorkTaskComment(String taskId, String id, String state, String priority, long entityId) {
        return executeRequest(new HttpAddTaskComment(taskId, id, state, priority, entityId));
    }

    /**
     * Parameterless warning-list query.
     */
    public static GetWorkTaskWarnListEntity getWorkTaskWarnList() {
        return executeRequest(new HttpGetWorkTaskWarnListTask());
    }

    /**
     * Ten arguments, with isCreator an int and urlStartTime a long among eight Strings. The order
     * must match the task constructor.
     */
    public static EmptyHttpEntity createWorkTask(String source, String sourceStartTime, int isCreator, String terminalType, String terminalId, String createTerminalId, long urlStartTime, String roleName, String iapp, String scopeLo) {
        return executeRequest(new HttpCreateWorkTask(source, sourceStartTime, isCreator, terminalType, terminalId, createTerminalId, urlStartTime, roleName, iapp, scopeLo));
    }

    /**
     * contextDataKey is the only input.
     */
    public static EmptyHttpEntity deleteWorkTask(String contextDataKey) {
        return executeRequest(new HttpDeleteWorkTask(contextDataKey));
    }

    /**
     * sessionId is forwarded unchanged.
     */
    public static MeetingGetLinkInfoEntity meetingGetLinkInfoTask(String sessionId) {
        return executeRequest(new HttpMeetingGetLinkInfoTask(sessionId));
    }

    /**
     * Both Strings are final only within this method and are forwarded as given.
     */
    public static TransferLiveRoomOwnerEntity transferLiveRoomOwnerTask(final String sessionId, final String reqId) {
        return executeRequest(new HttpTransferLiveRoomOwnerTask(sessionId, reqId));
    }

    /**
     * Two Strings in order: fromTypeFlag, fromType.
     */
    public static GetMeetingInfoByNumberEntity getMeetingInfoByNumberTask(String fromTypeFlag, String fromType) {
        return executeRequest(new HttpGetMeetingInfoByNumberTask(fromTypeFlag, fromType));
    }

    /**
     * The entity is passed by reference with an int duration.
     */
    public static CreatePreMeetingEntity createPreMeetingTask(PreMeetingInfoEntity entity, int duration) {
        return executeRequest(new HttpCreatePreMeetingTask(entity, duration));
    }

    /**
     * uuid is the only input.
     */
    public static GetPreMeetingInfoEntity getPreMeetingInfoTask(String uuid) {
        return executeRequest(new HttpGetPreMeetingInfoTask(uuid));
    }

    /**
     * Same layout as updatePreLiveTask but with PreMeetingInfoEntity.
     */
    public static UpdatePreMeetingEntity updatePreMeetingTask(PreMeetingInfoEntity entity, List<String> list, List<String> mList, int count) {
        return executeRequest(new HttpUpdatePreMeetingTask(entity, list, mList, count));
    }

    /**
     * uuid plus an int id, matching cancelPreLiveTask.
     */
    public static CancelPreMeetingEntity cancelPreMeetingTask(String uuid, int id) {
        return executeRequest(new HttpCancelPreMeetingTask(uuid, id));
    }

    /**
     * Parameterless.
     */
    public static GetWalletSignEntity getWalletSign() {
        return executeRequest(new HttpGetWalletSignTask());
    }

    /**
     * count is a String, source an int and meetingType a boolean.
     */
    public static StartPreMeetingRoomEntity startPreMeetingRoomTask(String uuid, String count, int source, boolean meetingType) {
        return executeRequest(new HttpStartPreMeetingRoomTask(uuid, count, source, meetingType));
    }

    /**
     * sessionId is forwarded unchanged.
     */
    public static RemoveBlackListItemEntity removeBlackListItem(String sessionId) {
        return executeRequest(new HttpRemoveBlackListItemTask(sessionId));
    }

    /**
     * Parameterless.
     */
    public static GetScreenMeetingListEntity getScreenMeetingList() {
        return executeRequest(new HttpGetScreenMeetingListTask());
    }

    /**
     * Returns GetSquareStatusEntity, shared with getSquareStatusList and blogGetMyStatusListReq.
     */
    public static GetSquareStatusEntity getSquareStatus(int contextDataType, long lastId, boolean extendedProperties) {
        return executeRequest(new HttpGetSquareStatusTask(contextDataType, lastId, extendedProperties));
    }

    /**
     * requestToDoId is the only input.
     */
    public static GetOfflineInfoEntity getOfflineInfo(String requestToDoId) {
        return executeRequest(new HttpGetOfflineInfoTask(requestToDoId));
    }

    /**
     * Four positional Strings.
     */
    public static DumpOfflineFileEntity dumpOfflineFile(String groupShareId, String shareTicket, String filePath, String beanAny) {
        return executeRequest(new HttpDumpOfflineFileTask(groupShareId, shareTicket, filePath, beanAny));
    }

    /**
     * title is a long and strs an int, after liveId.
     */
    public static QuitRecordsEntity quitRecords(String liveId, long title, int strs) {
        return executeRequest(new HttpQuitRecordsTask(liveId, title, strs));
    }

    /**
     * mUid is an int after sourceId.
     */
    public static GetVideoRoomJoinedListEntity getVideoRoomJoinedList(String sourceId, int mUid) {
        return executeRequest(new HttpGetVideoRoomJoinedListTask(sourceId, mUid));
    }

    /**
     * pageNo and version are ints, and contextDataKey a String.
     */
    public static GetFavoriteListEntity getFavoriteList(int pageNo, int version, String contextDataKey) {
        return executeRequest(new HttpGetFavoriteListTask(pageNo, version, contextDataKey));
    }

    /**
     * Parameterless.
     */
    public static GetCountEntity getCount() {
        return executeRequest(new HttpGetCountTask());
    }

    /**
     * sessionId is forwarded unchanged.
     */
    public static RemoveFriendEntity removeFriend(String sessionId) {
        return executeRequest(new HttpRemoveFriendTask(sessionId));
    }

    /**
     * source is a boolean after uuid.
     */
    public static GetRoomQrCodeEntity getRoomQrCode(String uuid, boolean source) {
        return executeRequest(new HttpGetRoomQrCodeTask(uuid, source));
    }

    /**
     * sessionId is the only input.
     */
    public static GetShareQrCodeEntity getShareQrCodeTask(String sessionId) {
        return executeRequest(new HttpGetShareQrCodeTask(sessionId));
    }

    /**
     * sourceName and id are positional Strings.
     */
    public static FuzzySearchVirtualTeamMemberEntity fuzzySearchVirtualTeamMember(String sourceName, String id) {
        return executeRequest(new HttpFuzzySearchVirtualTeamMemberTask(sourceName, id));
    }

    /**
     * pageSize is a String here, passed before uuid.
     */
    public static GetRemindCardRspEntity getRemindCardList(String pageSize, String uuid) {
        return executeRequest(new HttpGetRemindCardListTask(pageSize, uuid));
    }

    /**
     * index and range are ints forwarded without checks.
     */
    public static GetRoomOfflineMembersEntity getRoomOfflineMembersList(String uuid, int index, int range) {
        return executeRequest(new HttpGetRoomOfflineMembersListTask(uuid, index, range));
    }

    /**
     * url is forwarded unchanged.
     */
    public static GetRedirectUrlEntity getRedirectUrl(String url) {
        return executeRequest(new HttpGetRedirectUrlTask(url));
    }

    /**
     * cardId is a boxed Long, so null can be passed and reaches the task as is.
     */
    public static GetCardContentRspEntity getCardContent(String id, String groupById, String sessionId, final Long cardId, String result) {
        return executeRequest(new HttpGetCardContentTask(id, groupById, sessionId, cardId, result));
    }

    /**
     * rows and pageNo are Strings, not numbers.
     */
    public static GetCardMessageListEntity getCardMessageList(String rows, String pageNo) {
        return executeRequest(new HttpGetCardMessageListTask(rows, pageNo));
    }

    /**
     * Parameterless.
     */
    public static GetBusinessTypeRspEntity getBusinessTypeList() {
        return executeRequest(new HttpGetBusinessTypeListTask());
    }

    /**
     * Parameterless. No device id is passed by this wrapper.
     */
    public static ForcePCDeviceLogoutEntity forcePCDeviceLogout() {
        return executeRequest(new HttpForcePCDeviceLogoutTask());
    }

    /**
     * Five mixed arguments, including the long mMaxSequence and the boolean mProgressType.
     */
    public static GetMyVideoRoomListEntity getVideoConferenceList(int mReadType, long mMaxSequence, int pageSize, boolean mProgressType, int fileSize) {
        return executeRequest(new HttpGetMyVideoRoomListTask(mReadType, mMaxSequence, pageSize, mProgressType, fileSize));
    }

    /**
     * timeTableVersion is an int after sessionId.
     */
    public static GetMeetingJoinedRecordEntity getMeetingJoinedRecord(String sessionId, int timeTableVersion) {
        return executeRequest(new HttpGetMeetingJoinedRecordTask(sessionId, timeTableVersion));
    }

    /**
     * isSort and sortType are ints after loginTypeId.
     */
    public static GetMeetingRoomInviteMemberEntity getMeetingRoomInviteMember(String loginTypeId, int isSort, int sortType) {
        return executeRequest(new HttpGetMeetingRoomInviteMemberTask(loginTypeId, isSort, sortType));
    }

    /**
     * sessionId is the only input.
     */
    public static GetMeetingShareQrCodeEntity getMeetingShareQrCodeTask(String sessionId) {
        return executeRequest(new HttpGetMeetingShareQrCodeTask(sessionId));
    }

    /**
     * Same single-String shape as getMeetingShareQrCodeTask.
     */
    public static GetMeetingShareLinkEntity getMeetingShareLinkTask(String sessionId) {
        return executeRequest(new HttpGetMeetingShareLinkTask(sessionId));
    }

    /**
     * Delegates with null for hasSignToServer and mobilePassword, so the task receives both as
     * null.
     */
    public static UploadFileEntity uploadFile(String userId, String password, boolean mobilOption) {
        return uploadFile(userId, password, null, null, mobilOption);
    }

    /**
     * Builds HttpUploadFileTask with false in the last slot. uploadWdFile builds the same task
     * with false then true in the last two slots.
     */
    public static UploadFileEntity uploadFile(String userId, String password, String hasSignToServer, String mobilePassword, boolean mobilOption) {
        return executeRequest(new HttpUploadFileTask(userId, password, hasSignToServer, mobilePassword, mobilOption, false));
    }

    /**
     * reqId is an ArrayList passed by reference.
     */
    public static ViewQueryEntity viewQuery(ArrayList<String> reqId) {
        return executeRequest(new HttpViewQueryTask(reqId));
    }

    /**
     * Four Strings in order: mobile, password, code, type.
     */
    public static PersonalAccountRegisterEntity personalAccountRegister(String mobile, String password, String code, String type) {
        return executeRequest(new HttpPersonalAccountRegisterTask(mobile, password, code, type));
    }

    /**
     * timeMills is an int here, between two Strings.
     */
    public static PersonalAccountUnregisterEntity personalAccountUnregister(String msg, int timeMills, String version) {
        return executeRequest(new PersonalAccountUnregisterTask(msg, timeMills, version));
    }

    /**
     * Parameterless.
     */
    public static GetRoomReportLengthEntity getRoomReportLengthEntity() {
        return executeRequest(new HttpGetRoomReportLengthTask());
    }

    /**
     * Two ints forwarded in order.
     */
    public static GetEssenseStatusEntity getEssenseStatus(int sign, int isRegister) {
        return executeRequest(new HttpGetEssenseStatusTask(sign, isRegister));
    }

    /**
     * Returns CloudKeyInfoEntity, the same type as cloudTokenBind.
     */
    public static CloudKeyInfoEntity cloudTokenSyncCheck(String uid, String mallType) {
        return executeRequest(new HttpCloudTokenSyncCheckTask(uid, mallType));
    }

    /**
     * Parameterless bind check.
     */
    public static CloudTokenBindCheckEntity cloudTokenBindCheck() {
        return executeRequest(new HttpCloudTokenBindCheckTask());
    }

    /**
     * Also returns CloudKeyInfoEntity. dpId is an int.
     */
    public static CloudKeyInfoEntity cloudTokenBind(String uuid, int dpId) {
        return executeRequest(new HttpCloudTokenBindTask(uuid, dpId));
    }

    /**
     * Parameterless.
     */
    public static CloudTokenSendSmsCodeEntity cloudTokenSendSmsCode() {
        return executeRequest(new HttpCloudTokenSendSmsCodeTask());
    }

    /**
     * appLabel is the only input.
     */
    public static CloudTokenUnbindEntity cloudTokenUnbind(String appLabel) {
        return executeRequest(new HttpCloudTokenUnbindTask(appLabel));
    }

    /**
     * Two Strings then two ints.
     */
    public static CloudGetFileListEntity cloudGetFileList(String name, String callbackData, int currentDeviceBeanImm, int currentDeviceBean3) {
        return executeRequest(new HttpCloudGetFileListTask(name, callbackData, currentDeviceBeanImm, currentDeviceBean3));
    }

    /**
     * folderId followed by fileType, start and count ints.
     */
    public static CloudGetFileListByTypeEntity cloudGetFileListByType(String folderId, int fileType, int start, int count) {
        return executeRequest(new HttpCloudGetFileListByTypeTask(folderId, fileType, start, count));
    }

    /**
     * value is a long after two Strings.
     */
    public static CloudGetDownloadUrlEntity cloudGetDownloadUrl(String objectId, String name, long value) {
        return executeRequest(new HttpCloudGetDownloadUrlTask(objectId, name, value));
    }

    /**
     * Three Strings then two ints.
     */
    public static CloudSearchEntity cloudSearch(String bizId, String folderId, String requestId, int imm1, int imm3) {
        return executeRequest(new HttpCloudSearchTask(bizId, folderId, requestId, imm1, imm3));
    }

    /**
     * The list is an ArrayList passed by reference after requestId.
     */
    public static DeleteEmojiEntity deleteEmoji(String requestId, ArrayList<String> list) {
        return executeRequest(new HttpDeleteEmojiTask(requestId, list));
    }

    /**
     * Parameterless.
     */
    public static QueryMessageNoticeEntity queryMessageNotice() {
        return executeRequest(new HttpQueryMessageNoticeTask());
    }

    /**
     * sequence is a long, followed by offset and count ints.
     */
    public static MeetingGetHistoryMessageEntity meetingGetHistoryMessage(String sessionId, long sequence, int offset, int count) {
        return executeRequest(new HttpMeetingGetHistoryMessageTask(sessionId, sequence, offset, count));
    }

    /**
     * A single boolean is forwarded.
     */
    public static UpdateMessageNoticeEntity updateMessageNotice(boolean updatePostStatusParms) {
        return executeRequest(new HttpUpdateMessageNoticeTask(updatePostStatusParms));
    }

    /**
     * Parameterless.
     */
    public static ClassifyListEntity getClassifyList() {
        return executeRequest(new HttpGetClassifyListTask());
    }

    /**
     * Shares HttpUploadFileTask and UploadFileEntity with uploadFile. Here the last two flags are
     * false and true, and this path feeds its four Strings to the task's first four slots.
     */
    public static UploadFileEntity uploadWdFile(String sessionId, String beanAny, String md5, String fileName) {
        return executeRequest(new HttpUploadFileTask(sessionId, beanAny, md5, fileName, false, true));
    }

    /**
     * serviceCode is the only input.
     */
    public static QueryVoteStatusEntity queryVoteStatus(String serviceCode) {
        return executeRequest(new HttpQueryVoteStatusTask(serviceCode));
    }

    /**
     * Two ints forwarded in order.
     */
    public static GetVideoListEntity getVideoList(int substring, int mSubstring) {
        return executeRequest(new HttpGetVideoListTask(substring, mSubstring));
    }

    /**
     * emojiList is an ArrayList of EmojiEntity passed by reference.
     */
    public static AddEmojiEntity addEmoji(String emojiServer, ArrayList<EmojiEntity> emojiList) {
        return executeRequest(new HttpAddEmojiTask(emojiServer, emojiList));
    }

    /**
     * type is an int after liveId, then questionId and content.
     */
    public static LiveRoomAnswerEntity answerQuestion(String liveId, int type, String questionId, String content) {
        return executeRequest(new HttpLiveRoomAnswerTask(liveId, type, questionId, content));
    }

    /**
     * companyCode is the only input. relieveCompanyTrust takes the same kind of value.
     */
    public static ApplyCompanyTrustEntity applyCompanyTrust(String companyCode) {
        return executeRequest(new HttpApplyCompanyTrustTask(companyCode));
    }

    /**
     * liveId, an int type and content.
     */
    public static LiveRoomQuestionEntity askQuestion(String liveId, int type, String content) {
        return executeRequest(new HttpLiveRoomQuestionTask(liveId, type, content));
    }

    /**
     * userIds is an ArrayList by reference, and type an int.
     */
    public static AttentionPeopleEntity attentionPeople(ArrayList<String> userIds, int type) {
        return executeRequest(new HttpAttentionPeopleTask(userIds, type));
    }

    /**
     * Six Strings in fixed order, password and systemType last.
     */
    public static CompanyRegisterEntity companyRegister(String companyName, String userName, String mobile, String verifyCode, String password, String systemType) {
        return executeRequest(new HttpCompanyRegisterTask(companyName, userName, mobile, verifyCode, password, systemType));
    }

    /**
     * applyId is a long between requestId and agreeOrReject.
     */
    public static ConfirmApplyEntity confirmApply(String requestId, long applyId, int agreeOrReject) {
        return executeRequest(new HttpConfirmApplyTask(requestId, applyId, agreeOrReject));
    }

    /**
     * Returns EmptyHttpEntity. sessionId is the only input.
     */
    public static EmptyHttpEntity createNewSession(String sessionId) {
        return executeRequest(new HttpAICreateNewSessionTask(sessionId));
    }

    /**
     * type is an int before messageId.
     */
    public static DeleteAttentionMessageEntity deleteAttentionMessage(int type, String messageId) {
        return executeRequest(new HttpDeleteAttentionMessageTask(type, messageId));
    }

    /**
     * fileId is forwarded unchanged.
     */
    public static DeleteWdFileEntity deleteWdFile(String fileId) {
        return executeRequest(new HttpDeleteWdFileTask(fileId));
    }

    /**
     * Parameterless.
     */
    public static GetDeepSeekUrlEntity getDeepSeekUrl() {
        return executeRequest(new HttpGetDeepSeekUrlTask());
    }

    /**
     * Parameterless. removeDevice takes a device id.
     */
    public static GetDeviceListEntity getDeviceList() {
        return executeRequest(new HttpGetDeviceListTask());
    }

    /**
     * Shares GetGroupReportInfoRspEntity with getGroupReportInfo but builds a different task.
     */
    public static GetGroupReportInfoRspEntity getGroupReportById(String reportId) {
        return executeRequest(new HttpGetGroupReportByIdTask(reportId));
    }

    /**
     * version is a long after isrvCode.
     */
    public static GetIsrvInfoEntity getIsrvInfo(String isrvCode, long version) {
        return executeRequest(new HttpGetIsrvInfoTask(isrvCode, version));
    }

    /**
     * received is a boolean, and start and count are ints, after two Strings.
     */
    public static GetLargeRoomFileReceiveUsersEntity getLargeRoomFileReceiveUsersList(String uuid, String fileId, boolean received, int start, int count) {
        return executeRequest(new HttpGetLargeRoomFileReceiveUsersTask(uuid, fileId, received, start, count));
    }

    /**
     * userIds is one String, not a list.
     */
    public static GetLargeRoomUsersEntity getLargeRoomUsers(String sessionId, String userIds) {
        return executeRequest(new HttpGetLargeRoomUsersTask(sessionId, userIds));
    }

    /**
     * Parameterless.
     */
    public static GetReminderEntity getReminder() {
        return executeRequest(new HttpGetReminderTask());
    }

    /**
     * mobile is the only input.
     */
    public static GetVCardsByMobileEntity getVcardsByMobile(String mobile) {
        return executeRequest(new HttpGetVcardsByMobileTask(mobile));
    }

    /**
     * Three ints: status, pageNo, pageSize.
     */
    public static GetVoteListEntity getVoteList(int status, int pageNo, int pageSize) {
        return executeRequest(new HttpGetVoteListTask(status, pageNo, pageSize));
    }

    /**
     * content is forwarded unchanged.
     */
    public static LendCarReportEntity lendCarReport(String content) {
        return executeRequest(new HttpLendCarReportTask(content));
    }

    /**
     * startSequence and endSequence are longs. Swapping them compiles silently.
     */
    public static MessageDeleteEntity messageDelete(String sessionId, long startSequence, long endSequence) {
        return executeRequest(new HttpMessageDeleteTask(sessionId, startSequence, endSequence));
    }

    /**
     * seqList is a single String, not a collection.
     */
    public static MessageDeleteBySeqListEntity messageDeleteBySeqList(String sessionId, String seqList) {
        return executeRequest(new HttpMessageDeleteBySeqListTask(sessionId, seqList));
    }

    /**
     * deleteAll is a boolean forwarded as given.
     */
    public static NoticeDeleteEntity noticeDelete(boolean deleteAll) {
        return executeRequest(new HttpNoticeDeleteTask(deleteAll));
    }

    /**
     * emojiServer is the only input.
     */
    public static ObtainPromotionEnableEntity obtainPromotionEnable(String emojiServer) {
        return executeRequest(new HttpObtainPromotionEnableTask(emojiServer));
    }

    /**
     * A single refresh flag.
     */
    public static PartakeTopicListEntity partakeTopicList(boolean refresh) {
        return executeRequest(new HttpPartakeTopicListTask(refresh));
    }

    /**
     * praiseCancel and praiseDo take the same targetId. Only the task differs.
     */
    public static PraiseCancelEntity praiseCancel(String targetId) {
        return executeRequest(new HttpPraiseCancelTask(targetId));
    }

    /**
     * Mirror of praiseCancel.
     */
    public static PraiseDoEntity praiseDo(String targetId) {
        return executeRequest(new HttpPraiseDoTask(targetId));
    }

    /**
     * targetIds is an ArrayList passed by reference.
     */
    public static PraiseQueryEntity praiseQuery(ArrayList<String> targetIds) {
        return executeRequest(new HttpPraiseQueryTask(targetIds));
    }

    /**
     * qrCode is the only input, unlike the other qrLogin wrappers, which also take a token.
     */
    public static QrLoginFaceRecognitionEntity qrLoginFaceRecognition(String qrCode) {
        return executeRequest(new HttpQrLoginFaceRecognitionTask(qrCode));
    }

    /**
     * qrCode then token. The other qrLoginMobile* wrappers share this layout.
     */
    public static QrLoginMobileAuthorizeEntity qrLoginMobileAuthorize(String qrCode, String token) {
        return executeRequest(new HttpQrLoginMobileAuthorizeTask(qrCode, token));
    }

    /**
     * Same (qrCode, token) layout, building the cancel task.
     */
    public static QrLoginMobileCancelEntity qrLoginMobileCancel(String qrCode, String token) {
        return executeRequest(new HttpQrLoginMobileCancelTask(qrCode, token));
    }

    /**
     * Same layout, building the common-authorize task.
     */
    public static QrLoginMobileCommonAuthorizeEntity qrLoginMobileCommonAuthorize(String qrCode, String token) {
        return executeRequest(new HttpQrLoginMobileCommonAuthorizeTask(qrCode, token));
    }

    /**
     * Same layout, building the scan task.
     */
    public static QrLoginMobileScanEntity qrLoginMobileScan(String qrCode, String token) {
        return executeRequest(new HttpQrLoginMobileScanTask(qrCode, token));
    }

    /**
     * lastId is a long and count an int.
     */
    public static QueryAtMessageEntity queryAtMessage(long lastId, int count) {
        return executeRequest(new HttpQueryAtMessageTask(lastId, count));
    }

    /**
     * Same (long, int) shape as queryAtMessage.
     */
    public static QueryAttentionMessageEntity queryAttentionMessage(long lastId, int count) {
        return executeRequest(new HttpQueryAttentionMessageTask(lastId, count));
    }

    /**
     * version is a long.
     */
    public static QueryAttentionPeopleEntity queryAttentionPeople(long version) {
        return executeRequest(new HttpQueryAttentionPeopleTask(version));
    }

    /**
     * type is an int, lastId a long and count an int, after liveId.
     */
    public static QueryQaEntity queryQa(String liveId, int type, long lastId, int count) {
        return executeRequest(new HttpQueryQaTask(liveId, type, lastId, count));
    }

    /**
     * Goes through executeTask, the get() path, with six arguments ending in pageNo and pageSize.
     */
    public static QueryRoomTodoEntity queryRoomTodo(String sessionId, String keyword, int status, int type, int pageNo, int pageSize) {
        return executeTask(new HttpQueryRoomTodoTask(sessionId, keyword, status, type, pageNo, pageSize));
    }

    /**
     * companyCode is the only input.
     */
    public static QueryUserJoinApplyEntity queryUserJoinApply(String companyCode) {
        return executeRequest(new HttpQueryUserJoinApplyTask(companyCode));
    }

    /**
     * Mirror of applyCompanyTrust with the relieve task.
     */
    public static RelieveCompanyTrustEntity relieveCompanyTrust(String companyCode) {
        return executeRequest(new HttpRelieveCompanyTrustTask(companyCode));
    }

    /**
     * Same (int, String) shape as deleteAttentionMessage.
     */
    public static RemoveAtMessageEntity removeAtMessage(int type, String messageId) {
        return executeRequest(new HttpRemoveAtMessageTask(type, messageId));
    }

    /**
     * deviceId is forwarded unchanged.
     */
    public static RemoveDeviceEntity removeDevice(String deviceId) {
        return executeRequest(new HttpRemoveDeviceTask(deviceId));
    }

    /**
     * favoriteId is a long.
     */
    public static RemoveFavoriteEntity removeFavorite(long favoriteId) {
        return executeRequest(new HttpRemoveFavoriteTask(favoriteId));
    }

    /**
     * Three Strings: sessionId, messageId, reason.
     */
    public static ReportMsgEntity reportMsg(String sessionId, String messageId, String reason) {
        return executeRequest(new HttpReportMsgTask(sessionId, messageId, reason));
    }

    /**
     * fileSize is a long among five Strings.
     */
    public static SdossCallbackEntity sdossCallback(String fileId, String fileName, long fileSize, String md5, String sessionId, String token) {
        return executeRequest(new HttpSdossCallbackTask(fileId, fileName, fileSize, md5, sessionId, token));
    }

    /**
     * keyword is forwarded unchanged.
     */
    public static SearchMembersEntity searchMembers(String keyword) {
        return executeRequest(new HttpSearchMembersTask(keyword));
    }

    /**
     * liveId, an int type and content.
     */
    public static LiveRoomSendMessageEntity sendMessage(String liveId, int type, String content) {
        return executeRequest(new HttpLiveRoomSendMessageTask(liveId, type, content));
    }

    /**
     * The entity from executeRequest is discarded. isrvCode is the only input.
     */
    public static void sendServiceWelcomeMessage(String isrvCode) {
        executeRequest(new HttpIsrvSendWelcomeMessageTask(isrvCode));
    }

    /**
     * settingType is an int and enable a boolean.
     */
    public static SetSessionSettingEntity setSessionSetting(String sessionId, int settingType, boolean enable) {
        return executeRequest(new HttpSetSessionSettingTask(sessionId, settingType, enable));
    }

    /**
     * Four positional Strings.
     */
    public static ShareGroupEntity shareGroup(String groupId, String shareType, String title, String content) {
        return executeRequest(new HttpShareGroupTask(groupId, shareType, title, content));
    }

    /**
     * Parameterless.
     */
    public static ShortVideoVersionLatestEntity shortVideoVersionLatest() {
        return executeRequest(new HttpShortVideoVersionLatestTask());
    }

    /**
     * liveId is the only input.
     */
    public static StartPushLiveRoomEntity startPushLiveRoomTask(String liveId) {
        return executeRequest(new HttpStartPushLiveRoomTask(liveId));
    }

    /**
     * statusId is a long, followed by pageNo and pageSize ints.
     */
    public static StatusGetCommentsEntity statusGetComments(long statusId, int pageNo, int pageSize) {
        return executeRequest(new HttpStatusGetCommentsTask(statusId, pageNo, pageSize));
    }

    /**
     * Shares StatusTimelineEntity with statusUserTimeLine.
     */
    public static StatusTimelineEntity statusHomeTimeLine(int rows, long lastId, boolean refresh) {
        return executeRequest(new HttpStatusHomeTimelineTask(rows, lastId, refresh));
    }

    /**
     * userId is added before the same rows, lastId and refresh that statusHomeTimeLine takes.
     */
    public static StatusTimelineEntity statusUserTimeLine(String userId, int rows, long lastId, boolean refresh) {
        return executeRequest(new HttpStatusUserTimelineTask(userId, rows, lastId, refresh));
    }

    /**
     * Returns nothing. fileSize is a long among four Strings.
     */
    public static void submitForwardFileLog(String fileId, String fileName, long fileSize, String fromSessionId, String toSessionId) {
        executeRequest(new HttpSubmitForwardFileLogTask(fileId, fileName, fileSize, fromSessionId, toSessionId));
    }

    /**
     * urls is an ArrayList by reference, and the response is discarded.
     */
    public static void submitInsecurityUrlLog(String sessionId, ArrayList<String> urls) {
        executeRequest(new HttpSubmitInsecurityUrlLogTask(sessionId, urls));
    }

    /**
     * Two longs, then an int and a String. The result is dropped.
     */
    public static void submitIsrvArticleReadLog(long articleId, long messageId, int type, String isrvCode) {
        executeRequest(new HttpIsrvArticleReadLogTask(articleId, messageId, type, isrvCode));
    }

    /**
     * isrvCode then articleId, and the entity is discarded.
     */
    public static void submitIsrvForwardLog(String isrvCode, String articleId) {
        executeRequest(new HttpIsrvForwardLogTask(isrvCode, articleId));
    }

    /**
     * Four Strings, longitude first. No result reaches the caller.
     */
    public static void submitLocation(String longitude, String latitude, String address, String type) {
        executeRequest(new HttpSubmitLocationTask(longitude, latitude, address, type));
    }

    /**
     * userId is forwarded, and the response is discarded.
     */
    public static void submitLookPhoneNumberLog(String userId) {
        executeRequest(new HttpSubmitLookPhoneNumberLogTask(userId));
    }

    /**
     * fileSize is a long, and the response is dropped.
     */
    public static void submitOpenFileExternallyLog(String fileId, String fileName, long fileSize, String appName) {
        executeRequest(new HttpSubmitOpenFileExternallyLogTask(fileId, fileName, fileSize, appName));
    }

    /**
     * Four Strings. No entity is returned to the caller.
     */
    public static void submitSendEmojiPacketEmojiLog(String packetId, String emojiId, String sessionId, String type) {
        executeRequest(new HttpSubmitSendEmojiPacketEmojiLogTask(packetId, emojiId, sessionId, type));
    }

    /**
     * success is a boxed Boolean, so null can be passed and is forwarded unchanged. The result is
     * discarded.
     */
    public static void submitVoiceToTextLog(String messageId, Boolean success, String duration, String text) {
        executeRequest(new HttpSubmitVoiceToTextLogTask(messageId, success, duration, text));
    }

    /**
     * status is a boolean forwarded as is.
     */
    public static UpdateFaceStatusEntity updateFaceStatus(boolean status) {
        return executeRequest(new HttpUpdateFaceStatusTask(status));
    }

    /**
     * The only caller of executeUpload in this class. The callback goes into the task together
     * with path, name, type and token.
     */
    public static UploadEntity upload(String filePath, String fileName, String type, String token, BaseHttpTask.UploadCallBack callBack) {
        return executeUpload(new HttpUploadTask(filePath, fileName, type, token, callBack));
    }

    /**
     * token is the only input.
     */
    public static VerifyTokenEntity verifyToken(String token) {
        return executeRequest(new HttpVerifyTokenTask(token));
    }

    /**
     * reportId is forwarded unchanged.
     */
    public static ViewReportEntity viewReport(String reportId) {
        return executeRequest(new HttpViewReportTask(reportId));
    }

    /**
     * Takes the same six parameters as sdossCallback but builds a different task and returns
     * WdSdossCallbackEntity.
     */
    public static WdSdossCallbackEntity wdSdossCallback(String fileId, String fileName, long fileSize, String md5, String sessionId, String token) {
        return executeRequest(new HttpWdSdossCallbackTask(fileId, fileName, fileSize, md5, sessionId, token));
    }
}
