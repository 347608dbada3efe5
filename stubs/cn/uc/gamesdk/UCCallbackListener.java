// Stand-in for the UC game SDK's callback: a status code and the answer.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
