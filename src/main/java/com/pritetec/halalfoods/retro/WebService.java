/*
 * Retrofit 1 description of the server API. Each method POSTs to its path under the base URL that
 * the factory configures. Because each is void and ends with a callback, it runs asynchronously
 * and reports to that callback. @FormUrlEncoded methods send their @Field arguments as form
 * fields, @Multipart methods send their @Part values as parts, and methods with neither send no
 * parameters. Gson parses most responses into WebResponse<ArrayWrapper>; the user calls get a
 * UserWrapper instead.
 */
package com.pritetec.halalfoods.retro;

import com.pritetec.halalfoods.entities.UserWrapper;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface WebService {

    /**
     * Uses the same path as getDiscussionsWithId, but this variant sends no user_id field.
     */
    @POST("/products/discussion/")
    void getDiscussions(RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/discussion/")
    void getDiscussionsWithId(@Field("user_id") String user_id, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/deleteProduct/")
    void deleteProduct(@Field("product_id") String productId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/myPost/")
    void getMyPosts(@Field("user_id") String user_id, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @POST("/products/getAllTypes/")
    void getAllTypes(RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Takes a plain Callback, so its failures skip the shared RetrofitNetworkHandling toasts and
     * must be handled by the caller.
     */
    @POST("/products/getAllCategories/")
    void getAllCategories(Callback<WebResponse<ArrayWrapper>> callback);

    /**
     * Text values are wrapped as TypedString and the picture as a TypedFile, all sent in one
     * multipart body.
     */
    @Multipart
    @POST("/products/addProduct/")
    void addProduct(@Part("user_id") TypedString user_id, @Part("title") TypedString title,
                    @Part("description") TypedString description, @Part("type") TypedString type,
                    @Part("category") TypedString category, @Part("code") TypedString code,
                    @Part("product_image") TypedFile image,
                    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/voteProduct/")
    void voteProduct(@Field("type") String voteType, @Field("user_id") String userId,
                     @Field("product_id") String productId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Looks up a product by its scanned code string.
     */
    @FormUrlEncoded
    @POST("/products/scanProduct/")
    void scanProductCode(@Field("scan_code") String scanCode, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/search/")
    void searchProducts(@Field("search") String searchString, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Both search methods hit /products/search/; this one also sends user_id.
     */
    @FormUrlEncoded
    @POST("/products/search/")
    void searchProductsWithUserId(@Field("search") String searchString, @Field("user_id") String userId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Unlike the other paths, this one has no trailing slash, so Retrofit requests it exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("/products/myPostSearch")
    void searchMyPosts(@Field("search") String search, @Field("user_id") String user_id, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/comments/addComment/")
    void addComment(@Field("user_id") String userId, @Field("product_id") String productId,
                    @Field("comment") String comment, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/comments/getComments/")
    void getComments(@Field("user_id") String userId, @Field("product_id") String productId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/comments/deleteComment/")
    void deleteComment(@Field("product_id") String productId, @Field("comment_id") String commentId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * The vote is an unrestricted String here, like voteProduct's type.
     */
    @FormUrlEncoded
    @POST("/comments/voteComment/")
    void voteComment(@Field("user_id") String userId, @Field("comment_id") String commentId, @Field("vote") String vote, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * loginUser and createUser return a UserWrapper payload instead of an ArrayWrapper.
     */
    @FormUrlEncoded
    @POST("/users/loginuser/")
    void loginUser(@Field("email") String email, @Field("password") String password, RetrofitNetworkHandling<WebResponse<UserWrapper>> callback);

    /**
     * Three methods share /products/editProduct/: this one sends product_title, the next sends
     * description, and the multipart one sends description plus an image.
     */
    @FormUrlEncoded
    @POST("/products/editProduct/")
    void editProduct(@Field("product_id") String productId, @Field("product_title") String newTitle,
                     RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/products/editProduct/")
    void editProductDescription(@Field("product_id") String productId,
                                @Field("description") String description,
                                RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Overloads the form-encoded editProduct by parameter types; Retrofit reads each method's own
     * annotations, so the two are encoded differently.
     */
    @Multipart
    @POST("/products/editProduct/")
    void editProduct(@Part("product_id") TypedString productId, @Part("description") TypedString description,
                     @Part("product_image") TypedFile img, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * The two getHome overloads differ only by the optional user_id form field.
     */
    @POST("/homes/getHome/")
    void getHome(RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/homes/getHome/")
    void getHome(@Field("user_id") String userId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/users/createUser/")
    void createUser(@Field("name") String name, @Field("email") String email, @Field("password") String password,
                    RetrofitNetworkHandling<WebResponse<UserWrapper>> callback);

    /**
     * The payload is typed Object, so Gson produces generic maps and lists instead of a model
     * class.
     */
    @FormUrlEncoded
    @POST("/users/forgotPassword/")
    void forgotPassword(@Field("email") String email, RetrofitNetworkHandling<WebResponse<Object>> callback);

    @FormUrlEncoded
    @POST("/products/savePostRequest/")
    void savePostRequest(@Field("product_id") String productId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    /**
     * Abuse reports pair the reported item's id with the reporting user_id.
     */
    @FormUrlEncoded
    @POST("/products/abuseProduct/")
    void reportProductAbuse(@Field("product_id") String productId, @Field("user_id") String userId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);

    @FormUrlEncoded
    @POST("/comments/abuseComment/")
    void reportCommentAbuse(@Field("comment_id") String commentId, @Field("user_id") String userId, RetrofitNetworkHandling<WebResponse<ArrayWrapper>> callback);
}
