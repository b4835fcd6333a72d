/*
 * Wraps the account calls in UserApi as deferred reactive streams that all follow one pattern.
 * Observable.just(1) emits a single dummy value and subscribeOn moves that emission onto the io
 * scheduler. flatMap then calls the matching UserApi method there and forwards its stream, and
 * observeOn delivers the results on the Android main thread. No request is made when a method is
 * called, only when its returned source is subscribed, and each subscription makes a fresh call.
 * The only state is the lazily created shared instance.
 */
package com.evvevex.quke.manager.request;

import android.content.Context;

import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.bean.PageListBean;
import com.evvevex.quke.api.UserApi;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.model.QrCodeModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.model.bo.RegisterBo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RequestUserManager
{
	/**
	 * Shared instance, built on the first getInstance call and handed to every later caller.
	 */
	private static RequestUserManager instance;

	public static RequestUserManager getInstance()
	{
		// Lazy creation: the first caller builds the object and later callers reuse it.
		if(instance == null)
		{
			instance = new RequestUserManager();
		}

		return instance;
	}

	/**
	 * 注册
	 *
	 * @param areaCode
	 * @param mobile
	 * @param password
	 * @param smsCode
	 * @return
	 */
	public ObservableSource<BaseResponseBean<RegisterBo>> requestRegister(final Context context, final String areaCode, final String mobile, final String password, final String smsCode)
	{
		// The emitted 1 only triggers the chain and apply ignores it. Because subscribeOn sits on
		// the source, apply and therefore UserApi.register run on an io thread, away from the UI
		// thread. observeOn then moves emissions, errors and completion to the main thread so
		// subscribers can update views.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, Observable<BaseResponseBean<RegisterBo>>>()
		{
			@Override
			public Observable<BaseResponseBean<RegisterBo>> apply(@NonNull Integer integer) throws Exception
			{
				// The stream UserApi.register returns is merged into the output. An exception
				// thrown here reaches the subscriber as onError on the main thread, because
				// flatMap catches it.
				return UserApi.register(context, areaCode, mobile, password, smsCode);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取个人信息
	 *
	 * @param token
	 */
	public ObservableSource<BaseResponseBean<UserModel>> requestInfo(final Context context, final String token)
	{
		// Same deferred pattern as requestRegister. The token value is captured at call time, so a
		// token that changes before subscription is not picked up.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<UserModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<UserModel>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.info(context, token);
			}
		}).observeOn(AndroidSchedulers.mainThread());

	}

	/**
	 * 登录
	 *
	 * @param type
	 * @param areaCode
	 * @param mobile
	 * @param password
	 * @param smsCode
	 * @return
	 */
	public ObservableSource<BaseResponseBean<RegisterBo>> requestLogin(final Context context, final String type, final String areaCode, final String mobile, final String password, final String smsCode)
	{
		// All six arguments pass through unchanged. Nothing is checked here, so empty or null
		// values reach UserApi.login as given.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<RegisterBo>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<RegisterBo>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.login(context, type, areaCode, mobile, password, smsCode);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 重置密码
	 *
	 * @param areaCode
	 * @param mobile
	 * @param password
	 * @param smsCode
	 * @return
	 */
	public ObservableSource<BaseResponseBean<UserModel>> requestForgetPassword(final Context context, final String areaCode, final String mobile, final String password, final String smsCode)
	{
		// Unlike requestResetPassword, this identifies the account by area code, mobile and SMS
		// code instead of by token.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<UserModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<UserModel>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.forgetPassword(context, areaCode, mobile, password, smsCode);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 更新个人信息
	 *
	 * @param token
	 * @param gender
	 * @param username
	 * @param nickname
	 * @param country
	 * @param city
	 * @param avatarUrl
	 */
	public ObservableSource<BaseResponseBean<UserModel>> requestUpdate(final Context context, final String token, final int gender, final String username, final String nickname, final String country, final String city, final String avatarUrl, final String birthday, final int marryStatus, final String email)
	{
		// gender and marryStatus are primitive ints, so they always carry a value. The string
		// fields may be null and are forwarded as they are.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<UserModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<UserModel>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.update(context, token, gender, username, nickname, country, city, avatarUrl, birthday, marryStatus, email);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 重置密码
	 *
	 * @param token
	 * @param password
	 * @param newPassword
	 */
	public ObservableSource<BaseResponseBean<UserModel>> requestResetPassword(final Context context, final String token, final String password, final String newPassword)
	{
		// Identifies the user by token and sends both the current and the new password to
		// UserApi.resetPassword.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<UserModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<UserModel>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.resetPassword(context, token, password, newPassword);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 回答问题
	 *
	 * @param token
	 * @param answerList
	 */
	public ObservableSource<BaseResponseBean<UserModel>> requestAnswer(final Context context, final String token, final List<String> answerList)
	{
		// answerList is captured by reference, so changes the caller makes to the list before
		// apply runs are included in the request.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<UserModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<UserModel>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.answer(context, token, answerList);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 退出登录
	 *
	 * @param token
	 */
	public ObservableSource<BaseResponseBean> requestLogout(final Context context, final String token)
	{
		// Uses the raw BaseResponseBean type, so subscribers get only the response wrapper with no
		// typed payload.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean>>()
		{
			@Override
			public ObservableSource<BaseResponseBean> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.logout(context, token);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取七牛Token
	 *
	 * @param bucket
	 * @return
	 */
	public ObservableSource<BaseResponseBean<String>> requestQiniuToken(final Context context, final String bucket)
	{
		// The token comes back as a String payload for the given bucket, and every subscription
		// requests a new one.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<String>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<String>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.qiniuToken(context, bucket);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取邀请好友二维码
	 *
	 * @param token
	 * @return
	 */
	public ObservableSource<BaseResponseBean<QrCodeModel>> requestInviteCode(final Context context, final String token)
	{
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<QrCodeModel>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<QrCodeModel>> apply(@NonNull Integer integer) throws Exception
			{
				// Forwards the token and returns the QrCodeModel stream unchanged.
				return UserApi.inviteCode(context, token);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 消息列表
	 *
	 * @param token
	 * @param lastSynTime
	 * @param lastTid
	 * @return
	 */
	public ObservableSource<BaseResponseBean<PageListBean<MessageBean>>> requestMessageList(final Context context, final String token, final String lastSynTime, final String lastTid)
	{
		// lastSynTime and lastTid are forwarded as given to UserApi.messageList. The result
		// arrives wrapped in a PageListBean of MessageBean.
		return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<BaseResponseBean<PageListBean<MessageBean>>>>()
		{
			@Override
			public ObservableSource<BaseResponseBean<PageListBean<MessageBean>>> apply(@NonNull Integer integer) throws Exception
			{
				return UserApi.messageList(context, token, lastSynTime, lastTid);
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}
}
