/*
 * Wires a local database, an API object from apiClient.retrofit and an upload runner into a
 * repository that stores reported errors, as an ErrorReporter. init must run first: it builds the
 * database, a queue shared by the repository and the runner, the API and the repository, then
 * starts the runner. error, assert_ and warn then store items through the repository, and destroy
 * closes the database and tears down the repository. Before init, each getter and operation throws
 * an uninitialized-property exception naming the missing field.
 */
package com.torrono.sdk.library.errorcollector;

import android.content.Context;

import com.torrono.sdk.core.configure.FlatInitializeFailError;
import com.torrono.sdk.core.configure.FlatMessageFailError;
import com.torrono.sdk.library.errorcollector.source.ErrorCollectorRepository;
import com.torrono.sdk.library.errorcollector.source.local.db.ErrorCollectorDatabase;
import com.torrono.sdk.library.errorcollector.source.remote.ErrorCollectorApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import app.net.api.ApiClient;
import app.net.api.ErrorReporter;
import app.errorcollector.source.ErrorCollectorRepositoryImp;
import app.errorcollector.dao.ErrorDatabaseFactory;
import errorcollector.upload.ErrorCollectorQueue;
import errorcollector.upload.ErrorCollectorUploadRunner;

/**
 * Error Collector Impl  data obtain & remote data upload
 */
public final class ErrorCollectorImp implements ErrorReporter {

	public ErrorCollectorRepository repository;
	public ErrorCollectorUploadRunner uploadRunner;
	public ErrorCollectorDatabase database;

	@Override
	public void init(Context context, String appId, String baseUrl, String databaseName, ApiClient apiClient) {
		Intrinsics.checkNotNullParameter(appId, "appId");
		// appId is checked first. Then a null context, apiClient or baseUrl, or an empty baseUrl
		// such as "", throws FlatInitializeFailError before anything is built.
		if (apiClient == null || baseUrl == null || baseUrl.length() == 0 || context == null) {
			throw new FlatInitializeFailError("ErrorCollectorImp init is fail");
		} else {
			// A null name falls back to error_collector.db; an empty name is passed on unchanged.
			if (databaseName == null) {
				databaseName = "error_collector.db";
			}
			database = ErrorDatabaseFactory.createDatabase(context, databaseName);
			// The same queue instance goes to both the repository and the upload runner, and it is
			// the only link between them built here.
			ErrorCollectorQueue queue = new ErrorCollectorQueue();
			ErrorCollectorApi api = apiClient.retrofit(baseUrl, ErrorCollectorApi.class);
			ErrorCollectorDatabase databaseIns = this.database;
			// Re-reads the field just set, so a null database from the factory fails here before
			// the repository is built.
			if (databaseIns == null) {
				Intrinsics.throwUninitializedPropertyAccessException("database");
				throw null;
			}
			ErrorCollectorRepositoryImp repositoryImpl = new ErrorCollectorRepositoryImp(appId, api, databaseIns.getErrorCollectorDao(), queue, apiClient);
			// Fields are set in the order database, repository, uploadRunner; if building or
			// starting the runner throws, the earlier fields stay set.
			repository = repositoryImpl;
			uploadRunner = new ErrorCollectorUploadRunner(queue, repositoryImpl);
			uploadRunner.init();
		}
	}

	/**
	 * Each getter throws UninitializedPropertyAccessException if init has not set its field yet.
	 */
	public final ErrorCollectorUploadRunner getUploadRunner() {
		ErrorCollectorUploadRunner uploadRunner = this.uploadRunner;
		if (uploadRunner == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uploadRunner");
			throw null;
		}
		return uploadRunner;
	}

	/**
	 * Each setter rejects null, so a field once set can be replaced but never cleared.
	 */
	public final void setUploadRunner(ErrorCollectorUploadRunner uploadRunner) {
		Intrinsics.checkNotNullParameter(uploadRunner, "<set-?>");
		this.uploadRunner = uploadRunner;
	}

	public final ErrorCollectorRepository getRepository() {
		ErrorCollectorRepository repository = this.repository;
		if (repository == null) {
			Intrinsics.throwUninitializedPropertyAccessException("repository");
			throw null;
		}
		return repository;
	}

	public final void setRepository(ErrorCollectorRepository repository) {
		Intrinsics.checkNotNullParameter(repository, "<set-?>");
		this.repository = repository;
	}

	public final ErrorCollectorDatabase getDatabase() {
		ErrorCollectorDatabase database = this.database;
		if (database == null) {
			Intrinsics.throwUninitializedPropertyAccessException("database");
			throw null;
		}
		return database;
	}

	public final void setDatabase(ErrorCollectorDatabase database) {
		Intrinsics.checkNotNullParameter(database, "<set-?>");
		this.database = database;
	}



	public Object uploadDataTask(Continuation<? super Unit> continuation) {
		Object obj =  this.uploadRunner;
		if (obj == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uploadRunner");
			throw null;
		}
		if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			return obj;
		} else {
			return Unit.INSTANCE;
		}
	}

	/**
	 * Returns the COROUTINE_SUSPENDED marker when insertItem suspends, so the caller resumes
	 * later, and Unit otherwise; assert_ below does the same.
	 */
	public Object error(Throwable throwable, Continuation<? super Unit> continuation) {
		ErrorCollectorRepository repository = this.repository;
		if (repository == null) {
			Intrinsics.throwUninitializedPropertyAccessException("repository");
			throw null;
		}
		Object obj = repository.insertItem(throwable, (Continuation) continuation);
		return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
	}

	@Override
	public Object assert_(Throwable throwable, Continuation<? super Unit> continuation) {
		ErrorCollectorRepository repository = this.repository;
		if (repository == null) {
			Intrinsics.throwUninitializedPropertyAccessException("repository");
			throw null;
		}
		Object obj = repository.insertItem(throwable, (Continuation) continuation);
		return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
	}

	/**
	 * The message is wrapped in a FlatMessageFailError so it is stored through the same insertItem
	 * path as thrown errors.
	 */
	public Object warn(String msg, Continuation<? super Unit> continuation) {
		ErrorCollectorRepository repository = this.repository;
		if (repository == null) {
			Intrinsics.throwUninitializedPropertyAccessException("repository");
			throw null;
		}
		Object obj = repository.insertItem(new FlatMessageFailError(msg), (Continuation) continuation);
		return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
	}


	public Object destroy(Continuation<? super Unit> continuation) {
		ErrorCollectorDatabase database = this.database;
		if (database == null) {
			Intrinsics.throwUninitializedPropertyAccessException("database");
			throw null;
		}
		// The database is closed before the repository is checked, so a missing repository throws
		// after the database has already been closed.
		database.close();
		ErrorCollectorRepository repository = this.repository;
		if (repository == null) {
			Intrinsics.throwUninitializedPropertyAccessException("repository");
			throw null;
		}
		Object obj = repository.destroy(continuation);
		return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
	}
}
