/*
 * Keeps static state for the process: the provider for each protocol name and the logged-in
 * session for each account. login finds only providers registered before it runs, normally by
 * init. A login reuses a cached session, or else groups the requested protocols by provider, runs
 * each provider's attempt in turn, caches the first session and closes the rest. The logout
 * methods remove sessions from the cache and close them on background threads.
 */
package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.callback.LoginCallback;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.ews.EWSMailProvider;
import com.ralvelor.mailprovider.platform.javamail.JMMailProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MailManager {

    /**
     * Maps each account to its cached session; login writes it, the logout methods remove entries,
     * and getLoginSession returns null when an account has none.
     */
    private static ConcurrentHashMap<String, MailSession> usernameSessionMap = new ConcurrentHashMap<>();
    /**
     * Maps a receiver protocol name to its provider; registering the same name again replaces the
     * earlier provider.
     */
    private static ConcurrentHashMap<String, MailProvider> protocolProviderMap = new ConcurrentHashMap<>();

    /**
     * One JavaMail provider object serves three names, so login puts those protocols into a single
     * task.
     */
    public static void init() {
        JMMailProvider jmProvider = new JMMailProvider();
        registerProvider("imap", jmProvider);
        registerProvider("smtp", jmProvider);
        registerProvider("pop3", jmProvider);
        registerProvider("exchange", new EWSMailProvider());
    }

    public static void login(String account,
                             String password,
                             List<MailSessionProtocol> sessionProtocols,
                             LoginCallback callback) {
        // A cached session is returned at once, and the password and protocols passed in go
        // unused.
        MailSession session = usernameSessionMap.get(account);
        if (session != null) {
            callback.success(session);
        } else {
            // Protocols whose receiver name has no provider are dropped; if none remain the task
            // is empty, completes at once and callback.fail() runs.
            Map<MailProvider, Set<MailSessionProtocol>> task = new HashMap<>();
            for (MailSessionProtocol sessionProtocol : sessionProtocols) {
                String protocol = sessionProtocol.getReceiver().getName();
                MailProvider provider = protocolProviderMap.get(protocol);
                if (provider != null) {
                    Set<MailSessionProtocol> protocolSession = task.get(provider);
                    if (protocolSession == null) {
                        // Grouping is by provider object; the HashSet drops a MailSessionProtocol
                        // only when the same object appears twice, since that class defines no
                        // equals.
                        protocolSession = new HashSet<>();
                        task.put(provider, protocolSession);
                    }
                    protocolSession.add(sessionProtocol);
                }
            }
            Observable<MailSession> multiProviderTask = getMultiProviderTask(account, password, task);
            multiProviderTask.subscribe(new Observer<MailSession>() {
                Disposable d;
                List<MailSession> list = new ArrayList<>();

                @Override
                public void onSubscribe(Disposable d) {
                    this.d = d;
                }

                @Override
                public void onNext(MailSession mailSession) {
                    list.add(mailSession);
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends the concatenated chain, so later providers are not tried, but
                    // sessions already received are still used.
                    onComplete();
                }

                @Override
                public void onComplete() {
                    // The first session to arrive is cached and returned, and the others are
                    // closed; providers run in HashMap iteration order.
                    if (list.size() > 0) {
                        usernameSessionMap.put(account, list.get(0));
                        for (int i = 1; i < list.size(); i++) {
                            closeLater(list.get(i));
                        }
                        callback.success(list.get(0));
                    } else {
                        callback.fail();
                    }
                }
            });
        }
    }

    public static void logout(String username) {
        MailSession mailSession = usernameSessionMap.get(username);
        usernameSessionMap.remove(username);
        if (mailSession != null) {
            closeLater(mailSession);
        }
    }

    /** Closes the session on a new thread; failures are only printed. */
    private static void closeLater(MailSession mailSession) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mailSession.close();
                } catch (MailSessionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
     * consistent; with cached a, b and c and kept [b], a and c are closed.
     */
    public static void logoutUseless(List<String> keptAccounts) {
        Iterator<Map.Entry<String, MailSession>> iterator = usernameSessionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MailSession> next = iterator.next();
            MailSession mailSession = next.getValue();
            if (mailSession != null) {
                if (!keptAccounts.contains(next.getKey())) {
                    if (usernameSessionMap != null) {
                        usernameSessionMap.remove(next.getKey());
                    }
                    closeLater(mailSession);
                }
            }
        }
    }

    public static void logout() {
        Iterator<Map.Entry<String, MailSession>> iterator = usernameSessionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MailSession> next = iterator.next();
            MailSession mailSession = next.getValue();
            if (mailSession != null) {
                closeLater(mailSession);
            }
        }
        usernameSessionMap.clear();
    }

    public static void registerProvider(String name, MailProvider provider) {
        protocolProviderMap.put(name, provider);
    }

    public static MailSession getLoginSession(String username) {
        return usernameSessionMap.get(username);
    }

    /**
     * concatWith subscribes each provider's task only after the previous one completes, so
     * providers run one after another; with no entries the result is Observable.empty().
     */
    private static Observable<MailSession> getMultiProviderTask(String account,
                                                                String password,
                                                                Map<MailProvider, Set<MailSessionProtocol>> task) {
        Set<Map.Entry<MailProvider, Set<MailSessionProtocol>>> entries = task.entrySet();
        Observable<MailSession> observable = Observable.empty();
        for (Map.Entry<MailProvider, Set<MailSessionProtocol>> entry : entries) {
            MailProvider key = entry.getKey();
            Set<MailSessionProtocol> value = entry.getValue();
            Observable<MailSession> multiTask = key.getMultiTask(account, password, new ArrayList<>(value));
            observable = observable.concatWith(multiTask);
        }
        return observable;
    }



}
