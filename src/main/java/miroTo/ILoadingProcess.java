package miroTo;

/** Work done by LoadingScene and what follows it. */
public interface ILoadingProcess {
	void loadingProcess(MultiSceneActivity pma);
	void onLoadFinish(MultiSceneActivity pma);
}
