/*
 * Contract between the home screen and its data. In HomeModelImp, methods returning Observable
 * expose BehaviorSubjects or single network answers, while the void refresh, set and update
 * methods start requests whose results arrive through those Observables.
 */
package com.obdevex.kids.ui.home;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.NewsChannel;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryGameBSResult;
import com.obdevex.kids.network.response.QueryGrowupDiaryListResult;
import com.obdevex.kids.network.response.QueryKnowledgeResult;
import com.obdevex.kids.network.response.QueryProductPictureResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;

import io.reactivex.Observable;

import java.util.List;

public interface HomeModel extends Model {

    /**
     * Results arrive through getTerminals rather than a return value.
     */
    void refreshList();

    Observable<List<Terminal>> getTerminals();

    /**
     * In HomeModelImp this looks only at the list from the last refresh and returns null when the
     * id is not found.
     */
    Terminal getTerminal(String terminalid);

    /**
     * Also starts the weather and step-count requests for that terminal.
     */
    void setCurrentTerminal(Terminal terminal);

    Observable<Weather> onWeatherChange();

    Observable<QueryStepDayListResult.Data> onStepCountChange();

    /** Unread chats of all watches. */
    int checkUnreadMsgCount();

    /** Unread notices of all watches. */
    int checkUnreadMsgCount2();

    /**
     * isPass true accepts the request; the record is updated locally once the server agrees.
     */
    void authPhone(AuthPhone authPhone, boolean isPass, Terminal terminal);

    void refreshUser();

    Observable<GetUserInfoResult> getUserInfo();

    void updateUserIcon(String iconUrl);

    Observable<List<NewsChannel>> getNewsChannel();

    Observable<LocationResult.Data> queryLocationResult(Terminal terminal);

    Observable<List<QueryGrowupDiaryListResult.Result>> queryGrowupDiaryList(Terminal terminal);

    Observable<QueryKnowledgeResult.Result> queryIKnowledge(Terminal terminal);

    Observable<QueryGameBSResult.Result> queryGameBS(Terminal terminal);

    Observable<QueryProductPictureResult.Result> queryProductPicture(Terminal terminal);

    void loginJustTalkCloud();

    void onVideoCallClick();
}
