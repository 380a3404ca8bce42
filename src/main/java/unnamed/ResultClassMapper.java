/*
 * Turns a server reply body into a typed result object, selected by an integer result type id.
 * parseResult looks the id up in a switch of fixed id-to-class pairs, and JsonParser fills an
 * instance of that class from the JSON text. The mapper keeps no state, and getInstance simply
 * creates a new one. An id with no case gives a null class, and parseResult then returns null
 * instead of throwing. Several ids share one class, so different requests can yield the same
 * result type.
 */
package unnamed;

import com.mirolia.model.result.ALiPayResult;
import com.mirolia.model.result.AboutResult;
import com.mirolia.model.result.AddRequestResult;
import com.mirolia.model.result.BannerResult;
import com.mirolia.model.result.BrandResult;
import com.mirolia.model.result.BrandZoneResult;
import com.mirolia.model.result.CartListResult;
import com.mirolia.model.result.CategoryListResult;
import com.mirolia.model.result.ChoiceResult;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.CreateCrowdfundingResult;
import com.mirolia.model.result.CreateFeedbackChatResult;
import com.mirolia.model.result.CreateFeedbackResult;
import com.mirolia.model.result.CreateLuckyResult;
import com.mirolia.model.result.CrowdFoundListResult;
import com.mirolia.model.result.FeedbackDetailResult;
import com.mirolia.model.result.FeedbackListResult;
import com.mirolia.model.result.FeedbackTypeResult;
import com.mirolia.model.result.FoodItemDetailResult;
import com.mirolia.model.result.FoodItemListResult;
import com.mirolia.model.result.ForgetPasswodResult;
import com.mirolia.model.result.GenerateOrderResult;
import com.mirolia.model.result.GetAddValueResult;
import com.mirolia.model.result.GetCommunityResult;
import com.mirolia.model.result.GetCrowdfundingDetailResult;
import com.mirolia.model.result.GetCrowdfundingListResult;
import com.mirolia.model.result.GetDrawRecordResult;
import com.mirolia.model.result.GetMemberCouponsResult;
import com.mirolia.model.result.GetMyCrowdfundingListResult;
import com.mirolia.model.result.GetOneStoreResult;
import com.mirolia.model.result.GetReloadFeedbackChatResult;
import com.mirolia.model.result.GetSearchProductResult;
import com.mirolia.model.result.GetStoreSectionResult;
import com.mirolia.model.result.GetStoreVegResult;
import com.mirolia.model.result.HelpDetailResult;
import com.mirolia.model.result.HomeRecommendResult;
import com.mirolia.model.result.HomeTopicListResult;
import com.mirolia.model.result.IntegralProductDetailResult;
import com.mirolia.model.result.IntegralProductListResult;
import com.mirolia.model.result.LetterResult;
import com.mirolia.model.result.LoadingResult;
import com.mirolia.model.result.LoginResult;
import com.mirolia.model.result.LuckyDrawResult;
import com.mirolia.model.result.MutualHelpHomeResult;
import com.mirolia.model.result.MutualHelpListResult;
import com.mirolia.model.result.MyFoodItemResult;
import com.mirolia.model.result.NewsDetailResult;
import com.mirolia.model.result.OrderDetailResult;
import com.mirolia.model.result.OrdersResult;
import com.mirolia.model.result.ProductDetailResult;
import com.mirolia.model.result.ProductListResult;
import com.mirolia.model.result.PromotionListResult;
import com.mirolia.model.result.PromotionResult;
import com.mirolia.model.result.RechargeActivityResult;
import com.mirolia.model.result.RegisterAreaResult;
import com.mirolia.model.result.RegisterResult;
import com.mirolia.model.result.RushBuyDateResult;
import com.mirolia.model.result.RushBuyDetailResult;
import com.mirolia.model.result.RushBuyResult;
import com.mirolia.model.result.SearchListResult;
import com.mirolia.model.result.StationResult;
import com.mirolia.model.result.SubmitCartResult;
import com.mirolia.model.result.TerminalResult;
import com.mirolia.model.result.TopicProductResult;
import com.mirolia.model.result.UserOrderStateResult;
import com.mirolia.model.result.UserResult;
import com.mirolia.model.result.VerificationResult;
import com.mirolia.model.result.WeiXinPayResult;

/**
 * 在这需要处理数据解析
 * 
 */
public class ResultClassMapper {

    /**
     * The constructor is protected, so code outside the package and outside subclasses gets
     * instances only through getInstance.
     */
    protected ResultClassMapper() {
    }

    /**
     * Returns a fresh mapper on every call; since the class has no fields, nothing is shared
     * between instances.
     */
    public static ResultClassMapper getInstance() {
        return new ResultClassMapper();
    }

    /**
     * T is unchecked: erasure moves the cast to the caller's assignment, so asking for the wrong
     * type fails there with a ClassCastException and not inside this method.
     */
    public <T> T parseResult(int resultTypeId, String data) {
        Class<?> resultClass = null;
        resultClass = getResultClass(resultTypeId);
        // An id without a case never reaches JsonParser, and data is then left unread.
        if (resultClass != null) {
            return (T) JsonParser.fromJson(data, resultClass);
        }
        return null;
    }

    @SuppressWarnings("rawtypes")
    private Class<?> getResultClass(int resultType) {
        // A raw Class, hence the rawtypes suppression; it stays null for any id that has no case.
        Class result = null;
        // The ids are sparse. The values 2, 10–15, 19, 24–31, 38, 42–47, 50–51, 58–63, 74–79,
        // 90–95 and 106–111, any id below 1 and any id above 119 all fall through to default and
        // give null.
        switch (resultType) {
            case 1:// 打开应用是否登录成功等
                result = LoadingResult.class;
                break;
            case 3:// 获取bannner
                result = BannerResult.class;
                break;
            // The ids 4 to 9 each map to a distinct class; for example, parseResult(8, body)
            // yields a LoginResult.
            case 4:
                result = ProductListResult.class;
                break;
            case 5:
                result = CategoryListResult.class;
                break;
            case 6:
                result = SearchListResult.class;
                break;
            case 7:
                result = RegisterResult.class;
                break;
            case 8:
                result = LoginResult.class;
                break;
            case 9:
                result = UserResult.class;
                break;
            // Numbering resumes at 16 after the unmapped run from 10 to 15.
            case 16:
                result = CommonBoolResult.class;
                break;
            case 17:
                result = CartListResult.class;
                break;
            case 18:
                result = ForgetPasswodResult.class;
                break;
            // 19 has no case, so the run restarts at 20 and continues to 23.
            case 20:
                result = SubmitCartResult.class;
                break;
            case 21:
                result = GenerateOrderResult.class;
                break;
            case 22:
                result = OrdersResult.class;
                break;
            case 23:
                result = OrderDetailResult.class;
                break;
            // The ids 32 to 37 follow the unmapped run from 24 to 31; 38 has no case before 39.
            case 32:
                result = ALiPayResult.class;
                break;
            case 33:
                result = ProductDetailResult.class;
                break;
            case 34:
                result = AboutResult.class;
                break;
            case 35:
                result = PromotionResult.class;
                break;
            case 36:
                result = RegisterAreaResult.class;
                break;
            case 37:
                result = ChoiceResult.class;
                break;
            case 39:// 获取站点
                result = TerminalResult.class;
                break;
            case 40:// 积分商城列表
                result = IntegralProductListResult.class;
                break;
            case 41:// 积分商城详情
                result = IntegralProductDetailResult.class;
                break;
            // 48 and 49 follow the unmapped run from 42 to 47, and 50 and 51 are unmapped before
            // 52.
            case 48:// 疯狂抢购列表
                result = RushBuyResult.class;
                break;
            case 49:// 疯狂抢购详情
                result = RushBuyDetailResult.class;
                break;
            case 52:// 意见反馈列表
                result = FeedbackListResult.class;
                break;
            case 53:// 意见反馈类别
                result = FeedbackTypeResult.class;
                break;
            case 54:// 创建反馈
                result = CreateFeedbackResult.class;
                break;
            case 55:// 反馈详情
                result = FeedbackDetailResult.class;
                break;
            case 56:// 反馈聊天
                result = CreateFeedbackChatResult.class;
                break;
            // 57 ends this run; ids 58 to 63 fall through to default.
            case 57:// 获取抽奖券
                result = LuckyDrawResult.class;
                break;
            // The ids 64 to 73 form the next unbroken run, each with a distinct class.
            case 64:// 创建 抽奖券
                result = CreateLuckyResult.class;
                break;
            case 65:// 刷新反馈聊天
                result = GetReloadFeedbackChatResult.class;
                break;
            case 66:// 众筹列表
                result = GetCrowdfundingListResult.class;
                break;
            case 67:// 众筹详情
                result = GetCrowdfundingDetailResult.class;
                break;
            case 68:// 我的点赞
                result = GetMyCrowdfundingListResult.class;
                break;
            case 69:// 一元杂店
                result = GetOneStoreResult.class;
                break;
            case 70:// 众筹种子
                result = CreateCrowdfundingResult.class;
                break;
            case 71:// 优惠券
                result = GetMemberCouponsResult.class;
                break;
            case 72:// 首页---品质品牌列表
                result = BrandResult.class;
                break;
            case 73:// 品质品牌详情
                result = BrandZoneResult.class;
                break;
            // The ids 80 to 89 follow after 74 to 79 fall through.
            case 80:// 微信支付
                result = WeiXinPayResult.class;
                break;
            case 81:// 获取会员充值功能
                result = GetAddValueResult.class;
                break;
            case 82:// 获取会员充值记录
                result = GetDrawRecordResult.class;
                break;
            case 83:// 获取天涯社区列表
                result = GetCommunityResult.class;
                break;
            // 84 repeats both the label and the class of 83, so either id parses the reply as a
            // GetCommunityResult.
            case 84:// 获取天涯社区列表
                result = GetCommunityResult.class;
                break;
            case 85:// 获取天涯社区详情
                result = NewsDetailResult.class;
                break;
            case 86:// 互帮首页
                result = MutualHelpHomeResult.class;
                break;
            case 87:// 互帮列表
                result = MutualHelpListResult.class;
                break;
            case 88:// 添加互帮请求
                result = AddRequestResult.class;
                break;
            case 89:// 互帮详情
                result = HelpDetailResult.class;
                break;
            // AddRequestResult is shared by 88 and 96, so both ids accept the same body shape; 96
            // also begins the run up to 105 after the unmapped 90 to 95.
            case 96:// 添加供应
                result = AddRequestResult.class;
                break;
            case 97:// 获取蔬菜列表
                result = GetStoreVegResult.class;
                break;
            case 98:// 获取选区
                result = GetStoreSectionResult.class;
                break;
            case 99:
                result = GetSearchProductResult.class;
                break;
            case 100:// 消息列表
                result = LetterResult.class;
                break;
            case 101:// 首页推荐位
                result = HomeRecommendResult.class;
                break;
            case 102:// 首页专题列表
                result = HomeTopicListResult.class;
                break;
            case 103:// 好菜清单
                result = FoodItemListResult.class;
                break;
            case 104:// 获取首页订单提示
                result = UserOrderStateResult.class;
                break;
            case 105:// 疯狂抢购获取日期，为了生成菜单时能确定日期
                result = RushBuyDateResult.class;
                break;
            case 112:// 专题详情
                result = TopicProductResult.class;
                break;
            // 112 begins the last run after the unmapped 106 to 111. 113 carries the same label as
            // 103, but the two map to different classes, FoodItemDetailResult and
            // FoodItemListResult.
            case 113:// 好菜清单
                result = FoodItemDetailResult.class;
                break;
            case 114:// 添加好菜清单
                result = MyFoodItemResult.class;
                break;
            // StationResult is used only by 115, and GetSearchProductResult only by 99; neither
            // case carries a label.
            case 115:
                result = StationResult.class;
                break;
            case 116:// 手机验证码登录和修改密码一样
                result = VerificationResult.class;
                break;
            case 117:// 优惠活动列表
                result = PromotionListResult.class;
                break;

            case 118:// 充值列表
                result = RechargeActivityResult.class;
                break;
            // 119 is the highest mapped id; anything larger reaches default.
            case 119:// 代金券
                result = CrowdFoundListResult.class;
                break;
            // An unknown id is neither logged nor thrown; the null return is the only signal, and
            // parseResult checks for it.
            default:
                break;
        }
        return result;
    }
}
