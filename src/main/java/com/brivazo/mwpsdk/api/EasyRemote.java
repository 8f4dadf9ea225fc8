/*
 * Builds remote calls on one shared static client and runs each through a pipeline. getRemote
 * hands out a fresh Build bound to CLIENT, whose setters fill an MWPRequest, a NetWorkProperty and
 * an optional business domain; asyncCall or syncCall then wraps them, the client, SdkConfig and
 * the callback in an MWPContext and starts a new pipeline invocation on it. The business-domain
 * registry is static and shared by every builder, and bizDomainKey reads it at the moment it is
 * called. syncCall reads the response from the context once start returns.
 */
package com.brivazo.mwpsdk.api;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.mstate.DefaultMState;
import com.brivazo.mwpsdk.mstate.MState;
import com.brivazo.mwpsdk.pipeline.PipelineExecutor;
import com.brivazo.mwpsdk.util.JsonUtil;
import com.brivazo.wtpipeline.InvocationHandle;
import com.brivazo.wtpipeline.PipelineInvocation;
import com.brivazo.wtpipeline.PipelineInvocationHandle;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote-call SDK's entry: {@code EasyRemote.getRemote().apiAndVersionIs(api, v)
 * .parameterIs(params).asyncCall(callback)} builds the call, which the pipeline validates, signs,
 * sends, parses and hands to the callback.
 */
public class EasyRemote {

    /** The client that every call shares: its state, interceptors and command listener. */
    public interface IRemote {
        MState getMState();

        RemoteConfigCenter configCenter();

        List<Interceptor> interceptors();

        MCommandEvent.MCommand getMCommand();
    }

    /**
     * One client for the process; every builder from getRemote shares its state, interceptors and
     * command listener.
     */
    private static final Client CLIENT = new Client();
    /**
     * A ConcurrentHashMap rejects null keys and values, so registering null, or passing a null key
     * to bizDomainKey, throws NullPointerException.
     */
    private static final Map<String, RemoteBizDomain> BIZ_DOMAINS = new ConcurrentHashMap<String, RemoteBizDomain>();

    /**
     * A new Build per call, so options set on one call never carry over to the next.
     */
    public static IRemoteBuild getRemote() {
        return new Build(CLIENT);
    }

    public static IRemote getClient() {
        return CLIENT;
    }

    /** Registers the headers and query a business adds, under the key its calls name. */
    public static void registerBizDomain(String key, RemoteBizDomain domain) {
        BIZ_DOMAINS.put(key, domain);
    }

    static class Client implements IRemote {
        /**
         * Copy-on-write, so a thread that iterates the list sees a snapshot and never fails with
         * ConcurrentModificationException while another thread adds an interceptor.
         */
        final List<Interceptor> interceptors = new CopyOnWriteArrayList<Interceptor>();
        /**
         * Null until assigned, and configCenter() returns that null.
         */
        volatile RemoteConfigCenter configCenter;
        /**
         * Starts as a listener that ignores each event, so getMCommand returns a listener until
         * the field is reassigned.
         */
        volatile MCommandEvent.MCommand mCommand = new MCommandEvent.MCommand() {
            @Override
            public void onEvent(MCommandEvent event) {
            }
        };

        @Override
        public MState getMState() {
            // The client keeps no state of its own; each read goes to DefaultMState's default
            // instance.
            return DefaultMState.getMStateDefault();
        }

        @Override
        public RemoteConfigCenter configCenter() {
            return configCenter;
        }

        @Override
        public List<Interceptor> interceptors() {
            return interceptors;
        }

        @Override
        public MCommandEvent.MCommand getMCommand() {
            return mCommand;
        }
    }

    static class Build implements IRemoteBuild {
        private final IRemote client;
        /**
         * One request and one property per builder: calling asyncCall twice on the same builder
         * hands the same two objects to both contexts.
         */
        private final MWPRequest request = new MWPRequest();
        private final NetWorkProperty property = new NetWorkProperty();
        private RemoteBizDomain bizDomain;

        Build(IRemote client) {
            this.client = client;
        }

        @Override
        public IRemoteBuild apiAndVersionIs(String api, String version) {
            request.setApiName(api);
            request.setVersion(version);
            return this;
        }

        @Override
        public IRemoteBuild method(MethodEnum method) {
            // A null method leaves the property's current method unchanged.
            if (method != null) {
                property.setMethod(method);
            }
            return this;
        }

        @Override
        public IRemoteBuild parameterIs(Object parameter) {
            // A String is stored as it is, taken to be JSON already; any other object goes through
            // JsonUtil, and null clears the data. For example, parameterIs("{\"a\":1}") stores
            // that text unchanged.
            request.setData(parameter == null ? null
                    : parameter instanceof String ? (String) parameter : JsonUtil.toJson(parameter));
            return this;
        }

        @Override
        public IRemoteBuild needSecurity(boolean needSecurity) {
            property.setNeedSecurity(needSecurity);
            return this;
        }

        @Override
        public IRemoteBuild needCache(boolean needCache) {
            property.setNeedCache(needCache);
            return this;
        }

        @Override
        public IRemoteBuild needLogin() {
            property.setNeedLogin(true);
            return this;
        }

        @Override
        public IRemoteBuild bizDomainKey(String bizDomainKey) {
            // An unknown key sets bizDomain to null, dropping a domain that bizDomainOnce set
            // earlier.
            bizDomain = BIZ_DOMAINS.get(bizDomainKey);
            return this;
        }

        @Override
        public IRemoteBuild bizDomainOnce(RemoteBizDomain domain) {
            // Applies to this builder's calls only; no registry entry is added.
            bizDomain = domain;
            return this;
        }

        @Override
        public IRemoteBuild setCustomHostOnce(String host) {
            property.setCustomHost(host);
            return this;
        }

        @Override
        public IRemoteBuild debugIP(String debugIp) {
            property.setDebugIP(debugIp);
            return this;
        }

        @Override
        public IRemoteBuild returnClassIs(Type returnClass) {
            request.setReturnClass(returnClass);
            return this;
        }

        @Override
        public ICall asyncCall(IRemoteCallback callback) {
            // The true flag makes the context asynchronous, which start reads to skip waiting.
            return start(new MWPContext(client, SdkConfig.instance(), request, property, bizDomain, callback, true));
        }

        /** Runs the call on this thread and returns its response. */
        @Override
        public IRemoteResponse syncCall() {
            // No callback and the flag false: the result is read from the context, not delivered.
            MWPContext context = new MWPContext(client, SdkConfig.instance(), request, property, bizDomain, null, false);
            start(context);
            return context.getResponse();
        }

        private ICall start(MWPContext context) {
            final PipelineInvocation invocation = PipelineExecutor.getExecutor().newInvocation(null);
            invocation.setContext(context);
            invocation.start();
            // Only a synchronous call waits, and only when the invocation is a
            // PipelineInvocationHandle; otherwise start returns right after starting it.
            if (!context.isAsyncCall() && invocation instanceof PipelineInvocationHandle) {
                ((PipelineInvocationHandle) invocation).awaitUninterruptibly();
            }
            return new ICall() {
                // Set only by cancel; isCanceled reports this flag whether or not the invocation
                // itself could be cancelled.
                private volatile boolean canceled;

                @Override
                public void cancel() {
                    canceled = true;
                    // The flag is set either way; the invocation is told to cancel only when it is
                    // an InvocationHandle.
                    if (invocation instanceof InvocationHandle) {
                        ((InvocationHandle) invocation).cancel();
                    }
                }

                @Override
                public boolean isCanceled() {
                    return canceled;
                }
            };
        }
    }
}
