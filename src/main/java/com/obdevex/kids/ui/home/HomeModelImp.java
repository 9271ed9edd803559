/*
 * Implements HomeModel on top of the app's NetworkClient and the default database session. Values
 * the home screen watches (terminal list, user info, weather, step count) sit in BehaviorSubjects,
 * so a late subscriber still gets the latest one; failures only reach the logging error consumer
 * and never end these streams. One-shot requests go through query, which maps each answer and
 * drops it when the mapper gives null. refreshList builds the terminal list with blocking requests
 * plus local unread counts, caches it in terminals and emits it; getTerminal and
 * checkUnreadMsgCount read that cache.
 */
package com.obdevex.kids.ui.home;

import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dao.TaobaoMessageDao;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.NewsChannel;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.AuthPhoneParams;
import com.obdevex.kids.network.request.GetNewAppParams;
import com.obdevex.kids.network.request.GetUserInfoParams;
import com.obdevex.kids.network.request.QueryGameBSParams;
import com.obdevex.kids.network.request.QueryGroupInfoParams;
import com.obdevex.kids.network.request.QueryGrowupDiaryListParams;
import com.obdevex.kids.network.request.QueryKnowledgeParams;
import com.obdevex.kids.network.request.QueryLocationParams;
import com.obdevex.kids.network.request.QueryNewsChannelParams;
import com.obdevex.kids.network.request.QueryProductPictureParams;
import com.obdevex.kids.network.request.QueryStepDayListParams;
import com.obdevex.kids.network.request.QueryWatcherListParams;
import com.obdevex.kids.network.request.QueryWeatherParams;
import com.obdevex.kids.network.request.TerminalListParams;
import com.obdevex.kids.network.request.UpdateUserIconParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.GetNewAppResult;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryGameBSResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryGrowupDiaryListResult;
import com.obdevex.kids.network.response.QueryKnowledgeResult;
import com.obdevex.kids.network.response.QueryNewsChannelResult;
import com.obdevex.kids.network.response.QueryProductPictureResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.network.response.QueryWeatherResult;
import com.obdevex.kids.network.response.TerminalListResult;
import com.obdevex.kids.ui.video.JustalkDelegate;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class HomeModelImp extends SimpleModel implements HomeModel {

    /**
     * Besides refreshList, any Terminal posted on the RxBus re-emits the same cached list.
     */
    private final BehaviorSubject<List<Terminal>> terminalsSubject = BehaviorSubject.create();
    private final BehaviorSubject<GetUserInfoResult> userInfoSubject = BehaviorSubject.create();
    private final BehaviorSubject<Weather> weatherSubject = BehaviorSubject.create();
    private final BehaviorSubject<QueryStepDayListResult.Data> stepSubject = BehaviorSubject.create();
    /**
     * Empty until the first successful refreshList, so lookups return null and counts are zero
     * before then; refreshList is the only method that replaces it.
     */
    private List<Terminal> terminals = Collections.emptyList();
    /**
     * Stays null until setCurrentTerminal, and onVideoCallClick does nothing meanwhile.
     */
    private Terminal currentTerminal;
    private final AppDefault appDefault = new AppDefault();
    /**
     * Shared by every subscription here: it only logs, so a failed request leaves every subject
     * holding its previous value.
     */
    private final Consumer<Throwable> error = throwable -> Logger.i("home: " + throwable);

    @AfterInject
    void afterInject() {
        // Called before anything else here; PushManager.terminalsListed is called later, once a
        // refreshList succeeds.
        PushManager.waitForTerminals();
        refreshUser();
        checkNewApp();
        // an owner change edits a terminal in place
        RxBus.getInstance().toObservable(Terminal.class).subscribe(terminal -> terminalsSubject.onNext(terminals));
    }

    private NetworkClient client() {
        return MyApplication.getInstance().getNetworkClient();
    }

    /**
     * Sends one socket request and maps its answer; a null from the mapper becomes an empty
     * Observable, so the subscriber gets no value. For example a weather answer with code 1 maps
     * to null, nothing is emitted, and weatherSubject keeps its previous weather. The result is
     * composed with ThreadTransformer before anyone subscribes.
     */
    private <R, T> Observable<T> query(Class<R> clazz, Object params, final Function<R, T> map) {
        return client().socketRequestV5(clazz, params)
                .flatMap(r -> {
                    T t = map.apply(r);
                    // RxJava 2 refuses null items, so absence is expressed as empty instead of
                    // just(null).
                    return t == null ? Observable.<T>empty() : Observable.just(t);
                })
                .compose(new ThreadTransformer<T>());
    }

    @Override
    public void refreshList() {
        // Read on the calling thread and captured, so the whole refresh uses one user even if the
        // stored values change meanwhile.
        final String userid = appDefault.getUserid();
        final String userkey = appDefault.getUserkey();
        // All requests inside run blocking and one after another: with N terminals that is 1 + 2N
        // round trips before anything is emitted.
        Observable.fromCallable(() -> {
            NetworkClient client = client();
            TerminalListResult result = client.socketBlockingRequest(TerminalListResult.class, new TerminalListParams(userkey, userid));
            // Throwing sends the failure to the error consumer, so terminals, the subject and
            // PushManager are left untouched.
            if (result == null || result.code != 0 || result.result == null) {
                throw new Exception("terminal list: no answer");
            }
            for (Terminal terminal : result.result) {
                QueryGroupInfoResult groupInfo = client.socketBlockingRequest(QueryGroupInfoResult.class,
                        new QueryGroupInfoParams(userkey, userid, terminal.terminalid));
                // A failed or empty group or watcher query leaves an empty list rather than null
                // or a failed refresh, so later code can iterate without checks.
                terminal.groupInfos = groupInfo != null && groupInfo.code == 0 && groupInfo.result != null
                        ? groupInfo.result : new ArrayList<QueryGroupInfoResult.Data>();
                QueryWatcherListResult watchers = client.socketBlockingRequest(QueryWatcherListResult.class,
                        new QueryWatcherListParams(userkey, userid, terminal.terminalid));
                terminal.guardians = watchers != null && watchers.code == 0 && watchers.result != null
                        ? watchers.result : new ArrayList<QueryWatcherListResult.Data>();
                // Unread counts come from the local database, not the server, and are fixed at
                // refresh time.
                terminal.singleChatCount = (int) unreadChats(userid, terminal.terminalid, true);
                terminal.groupChatCount = (int) unreadChats(userid, terminal.terminalid, false);
                terminal.pipiNoticeUnReadMessageCount = unreadNotices(userid, terminal.terminalid);
            }
            return result.result;
        }).compose(new ThreadTransformer<List<Terminal>>()).subscribe(list -> {
            // The cache is replaced before emission, so a subscriber calling getTerminal sees the
            // new list.
            terminals = list;
            terminalsSubject.onNext(list);
            PushManager.terminalsListed();
        }, error);
    }

    @Override
    public Observable<List<Terminal>> getTerminals() {
        return terminalsSubject;
    }

    @Override
    public Terminal getTerminal(String terminalid) {
        // Linear search by id; a null id matches nothing, so null is returned, as it is for an
        // unknown id.
        for (Terminal terminal : terminals) {
            if (terminal.terminalid.equals(terminalid)) {
                return terminal;
            }
        }
        return null;
    }

    @Override
    public void setCurrentTerminal(final Terminal terminal) {
        // Kept even if both queries fail; the queries only feed weatherSubject and stepSubject and
        // emit nothing on a non-zero code.
        currentTerminal = terminal;
        query(QueryWeatherResult.class, new QueryWeatherParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
                r -> r.code == 0 ? r.result : null).subscribe(weatherSubject::onNext, error);
        // Only the first entry of the step list is used; an empty or missing list emits nothing.
        query(QueryStepDayListResult.class, new QueryStepDayListParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
                r -> r.code == 0 && r.result != null && !r.result.isEmpty() ? r.result.get(0) : null).subscribe(stepSubject::onNext, error);
    }

    @Override
    public Observable<Weather> onWeatherChange() {
        return weatherSubject;
    }

    @Override
    public Observable<QueryStepDayListResult.Data> onStepCountChange() {
        return stepSubject;
    }

    @Override
    public int checkUnreadMsgCount() {
        // Sums the counts stored on each terminal by the last refreshList, without touching the
        // database; two terminals with 2+1 and 0+3 give 6.
        int count = 0;
        for (Terminal terminal : terminals) {
            count += terminal.singleChatCount + terminal.groupChatCount;
        }
        return count;
    }

    @Override
    public int checkUnreadMsgCount2() {
        // Unlike checkUnreadMsgCount, this re-reads the database on every call, so it reflects
        // changes since the last refresh.
        String userid = appDefault.getUserid();
        int count = 0;
        for (Terminal terminal : terminals) {
            count += unreadNotices(userid, terminal.terminalid);
        }
        return count;
    }

    /**
     * Single chats are unread messages from the terminal to this user; group chats are unread
     * messages to the terminal from anyone but this user. The second where call adds the IsRead
     * condition to the first, and count runs the query.
     */
    private static long unreadChats(String userid, String terminalid, boolean single) {
        QueryBuilder<ChatMessage> qb = MyApplication.getInstance().getDefaultSession().getChatMessageDao().queryBuilder();
        if (single) {
            qb.where(ChatMessageDao.Properties.From.eq(terminalid), ChatMessageDao.Properties.To.eq(userid));
        } else {
            qb.where(ChatMessageDao.Properties.To.eq(terminalid), ChatMessageDao.Properties.From.notEq(userid));
        }
        return qb.where(ChatMessageDao.Properties.IsRead.eq(false)).count();
    }

    /**
     * Sum of four DbManager query lists for this user and terminal plus the number of unread rows
     * in the last DAO matching both ids; it runs five database queries per terminal.
     */
    private static int unreadNotices(String userid, String terminalid) {
        DaoSession session = MyApplication.getInstance().getDefaultSession();
        return DbManager.queryAuthPass(session.getAuthPassDao(), userid, terminalid, false).size()
                + DbManager.queryAuthPhone(session.getAuthPhoneDao(), userid, terminalid, false).size()
                + DbManager.queryOwnerChange(session.getOwnerChangeDao(), userid, terminalid, false).size()
                + DbManager.queryKickUser(session.getKickUserDao(), userid, terminalid, false).size()
                + (int) session.getTaobaoMessageDao().queryBuilder().where(TaobaoMessageDao.Properties.Userid.eq(userid),
                TaobaoMessageDao.Properties.Terminalid.eq(terminalid), TaobaoMessageDao.Properties.IsRead.eq(false)).count();
    }

    @Override
    public void authPhone(final AuthPhone authPhone, final boolean isPass, Terminal terminal) {
        // isPass goes to the server as 1 or 0; only a code 0 answer reaches the consumer.
        query(BasicResult.class, new AuthPhoneParams(appDefault.getUserkey(), appDefault.getUserid(),
                authPhone.getPhone(), authPhone.getImei(), isPass ? 1 : 0, authPhone.getLogid()), r -> r.code == 0 ? r : null)
                .subscribe(r -> {
                    // The local record changes only after the server accepts, so a failed request
                    // leaves it unprocessed and unread.
                    authPhone.setIsProcessed(true);
                    authPhone.setIsauth(isPass);
                    authPhone.setIsRead(true);
                    MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().update(authPhone);
                    // Only an accepted request reloads the terminal list.
                    if (isPass) {
                        refreshList();
                    }
                }, error);
    }

    @Override
    public void refreshUser() {
        final String userid = appDefault.getUserid();
        // Only a code 0 answer goes on; it is emitted to getUserInfo subscribers and also posted
        // on the EventBus.
        query(GetUserInfoResult.class, new GetUserInfoParams(appDefault.getUserkey(), userid), r -> r.code == 0 ? r : null)
                .subscribe(result -> {
                    UserDefault userDefault = new UserDefault(userid);
                    // The server icon is stored only when none is stored locally, so an existing
                    // local icon is never overwritten here.
                    if (userDefault.getIconUrl() == null) {
                        userDefault.setIconUrl(result.icon);
                    }
                    userInfoSubject.onNext(result);
                    EventBus.getDefault().post(result);
                }, error);
    }

    @Override
    public Observable<GetUserInfoResult> getUserInfo() {
        return userInfoSubject;
    }

    @Override
    public void updateUserIcon(final String iconUrl) {
        // Needs refreshUser to have emitted first; with no cached info, a null URL or the same URL
        // as the cached one, no request is sent.
        final GetUserInfoResult userInfo = userInfoSubject.getValue();
        if (iconUrl == null || userInfo == null || iconUrl.equals(userInfo.icon)) {
            return;
        }
        // On success only the cached object's icon field changes; userInfoSubject is not
        // re-emitted with it.
        query(BasicResult.class, new UpdateUserIconParams(appDefault.getUserkey(), appDefault.getUserid(), iconUrl),
                r -> r.code == 0 ? r : null).subscribe(r -> userInfo.icon = iconUrl, error);
    }

    void checkNewApp() {
        // Posts the answer on the EventBus only when the code is 0 and a result is present; called
        // from afterInject.
        query(GetNewAppResult.class, new GetNewAppParams(), r -> r.code == 0 && r.result != null ? r : null)
                .subscribe(EventBus.getDefault()::post, error);
    }

    @Override
    public Observable<List<NewsChannel>> getNewsChannel() {
        // These methods return the mapped Observable to the caller rather than feeding a subject;
        // an answer whose code is not 0 yields no item.
        return query(QueryNewsChannelResult.class, new QueryNewsChannelParams(appDefault.getUserkey(), appDefault.getUserid()),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public Observable<LocationResult.Data> queryLocationResult(Terminal terminal) {
        return query(LocationResult.class, new QueryLocationParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public Observable<List<QueryGrowupDiaryListResult.Result>> queryGrowupDiaryList(Terminal terminal) {
        return query(QueryGrowupDiaryListResult.class, new QueryGrowupDiaryListParams(appDefault.getUserkey(), terminal.terminalid, appDefault.getUserid()),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public Observable<QueryKnowledgeResult.Result> queryIKnowledge(Terminal terminal) {
        return query(QueryKnowledgeResult.class, new QueryKnowledgeParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public Observable<QueryGameBSResult.Result> queryGameBS(Terminal terminal) {
        return query(QueryGameBSResult.class, new QueryGameBSParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public Observable<QueryProductPictureResult.Result> queryProductPicture(Terminal terminal) {
        return query(QueryProductPictureResult.class, new QueryProductPictureParams(appDefault.getUserid(), appDefault.getUserkey(), terminal.terminalid),
                r -> r.code == 0 ? r.result : null);
    }

    @Override
    public void loginJustTalkCloud() {
        JustalkDelegate.login(appDefault.getUserid());
    }

    @Override
    public void onVideoCallClick() {
        // Calls the current terminal's id; with no current terminal the click is ignored.
        if (currentTerminal != null) {
            JustalkDelegate.call(currentTerminal.terminalid);
        }
    }
}
